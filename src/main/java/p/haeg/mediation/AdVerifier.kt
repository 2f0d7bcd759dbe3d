/*
 * Runs one verification pass on a mediated ad object and reports the result. verify is the entry
 * point. It first calls prepareEventData, which extracts event data and builds and starts a
 * WebAdSession. It then calls verifyExtractedData, which matches that data, plus any ad data
 * parsed from the ad's HTML, against an AdBlockDetector. The ad is marked verified when nothing
 * matches; otherwise each match is blocked, reported or ignored, and the listeners are told.
 * release then drops the rule set, the session, the ad unit and the listeners, so the fields that
 * verify relies on are null afterwards.
 */
package p.haeg.mediation

import com.mibefen.sdk.engine.AdBlockReason
import com.mibefen.sdk.engine.AdResult
import com.mibefen.sdk.engine.AdStateResult
import com.mibefen.sdk.engine.adformat.AdFormat
import com.mibefen.sdk.engine.listeners.AHListener
import org.json.JSONException
import org.json.JSONObject

class AdVerifier<T>(
    private var adNetworkDetails: AdLoaderWrapper?,
    private var adNetworkParams: AdSessionController?,
    private var dataEnricher: DataEnricher?,
    private val eventBus: EventBus,
    private var publisherListener: AHListener?,
    private var internalEventsBridge: AdEventRegistry?
) {

    /**
     * Created in prepareEventData and destroyed and cleared in release.
     */
    private var verification: WebAdSession<T>? = null

    private var adObject: T? = null
    private var adUnit: AdDataHolder2? = null
    private var ruleSet: AdBlockDetector? = AdBlockDetector()
    /**
     * Reset at the start of each verify and merged with each pass's result. getAdResult returns
     * it.
     */
    private var adResult: AdResult = AdResult(AdStateResult.UNKNOWN)


    init {
        adUnit = adNetworkDetails?.getAdUnit()
        // Because T is erased, this cast is unchecked and does not fail here when the object has
        // another type.
        adObject = adNetworkParams?.mediatorExtraData?.adObject as T?
    }

    fun verify(): AdResult {
        adResult = AdResult(AdStateResult.UNKNOWN)
        // Any Exception from preparing or matching is logged and turns into an UNKNOWN result
        // instead of propagating.
        val returnValue = try {
            val eventData = prepareEventData()
            verifyExtractedData(eventData)
        } catch (e: Exception) {
            ErrorLogger.logException(e)
            AdResult(AdStateResult.UNKNOWN)
        }
        // Runs after both a normal result and a caught failure, so the verifier is released either
        // way.
        release()
        return returnValue
    }

    fun getAdResult(): AdResult {
        return adResult
    }

    fun buildRequest(): AdRequest {
        val manId = adNetworkParams?.mediatorExtraData?.mediatorAdUnitId

        val sdk = adNetworkParams?.mediatorExtraData?.adNetworkSdk
        val requestInfo = AdRequest(
            manId,
            sdk
        )
        // The request format is always NATIVE, while the ad format below comes from the mediator
        // data and only falls back to NATIVE when that is missing.
        requestInfo.setRequestFormat(AdFormat.NATIVE)

        val bType = adNetworkParams?.mediatorExtraData?.adFormat ?: AdFormat.NATIVE
        requestInfo.setAdFormat(bType)

        requestInfo.setAdUnitId(adUnit?.getAdUnitId())
        requestInfo.setExtraInfo(adUnit?.getExtraInfo())

        return requestInfo
    }

    fun notifyBridge() {
        // Always reports NATIVE as the format, whatever adFormat the mediator data carries.
        internalEventsBridge?.onAdVerified(
            adObject,
            AdFormat.NATIVE,
            adUnit?.getAdSdk(),
            adUnit?.getAdUnitId(),
            publisherListener
        )
    }

    fun finishVerification() {
        verification?.onAdFinished()
    }

    fun releaseAdUnit() {
        adUnit?.reset()
        if (verification is AdViewController) {
            (verification as AdViewController).resetConfig()
        }
    }

    // -------------------------- Verification Flow --------------------------

    fun prepareEventData(): JSONObject {
        val view = adObject
        // Extraction runs only when there is an ad object and an extractor; otherwise an empty
        // JSONObject is used so later steps still have data.
        val eventData = view?.let { adNetworkDetails?.getDataExtractor()?.extractData(it as Any, adUnit?.getMetaDataExtractor()) } ?: JSONObject()
        var bType = adNetworkParams?.mediatorExtraData?.adFormat ?: AdFormat.NATIVE
        val request = buildRequest()
        val holder = adUnit
        // The extraData string is parsed as JSON here; invalid text throws JSONException, which
        // verify catches and turns into UNKNOWN.
        verification = WebAdSession(
            request,
            holder,
            dataEnricher,
            bType,
            view,
            eventBus,
            internalEventsBridge?.isEnabled() ?: false,
            false,
            adNetworkParams?.mediatorExtraData?.extraData?.let { JSONObject(it) }
        )

        adUnit?.let {
            // A null ad unit id is passed as an empty string.
            verification?.initAd(
                it.getAdUnitId().orEmpty(),
                it,
                it.getPlacementType(),
                dataEnricher
            )

            // The SDK filter applies only when the session is an AdViewController; other session
            // types skip it.
            it.getMetaDataExtractor()?.getSdkInfo()?.let { filter ->
                if (verification is AdViewController) {
                    (verification as AdViewController).applyFilter(filter)
                }
            }
        }
        if (view != null) {
            // Tracking needs the view, so nothing is tracked when there is no ad object.
            verification?.trackEvent(view, eventData)
        }

        return eventData
    }

    fun verifyExtractedData(extractedData: JSONObject): AdResult {
        // Kept separate from adResult: this holds only the current pass, is returned to the caller
        // and is merged into adResult at the end.
        val trackedResult = AdResult(AdStateResult.UNKNOWN)

        val htmlString = adNetworkParams?.adView
        val parts = adNetworkDetails?.getDataExtractor()

        val blockData =
            if (htmlString != null && parts != null)
                parts.extractAdData(htmlString)
            else null

        // A result that is not AdData2 becomes null for the matcher. The set is a LinkedHashSet,
        // so duplicates collapse and HTML matches come before on-device matches when iterating.
        val matches = ruleSet?.findMatches(blockData as? AdData2)?.toMutableSet() ?: mutableSetOf()
        val onDeviceMatches = collectInternalMatches(extractedData)
        matches.addAll(onDeviceMatches)

        // With no matches the ad is marked VERIFIED with reason NONE, the bridge is told, and no
        // reasons are reported.
        if (matches.isEmpty()) {
            trackedResult.changeAdStateIfNeeded(AdStateResult.VERIFIED, AdBlockReason.NONE)
            adResult.merge(trackedResult)
            notifyBridge()
            return trackedResult
        }

        val blockReasons = mutableSetOf<AdBlockReason>()
        val reportReasons = mutableSetOf<AdBlockReason>()

        var userDefineApp: String? = null
        var userDefineDomain: String? = null

        // Looked up once per SDK and set on every match before its action is resolved.
        val sendMode = AdQualityRegistry.forSdk(adUnit?.getAdSdk())
        matches.forEach { match ->
            match.setSendMode(sendMode)
            // Every match, including one whose action falls into the else branch, is offered to
            // the tracked result.
            trackedResult.changeAdStateIfNeeded(match.getState(), match.getReason())
            when (match.resolveAction(false)) {
                ReportAction.BLOCK_AND_SEND -> {
                    match.getReason()?.let { blockReasons.add(it) }
                    // The first non-empty app and domain win. For example, if the first match has
                    // app "" and the second has app "x", userDefineApp ends up as "x".
                    if (userDefineApp.isNullOrEmpty()) userDefineApp = match.getAppBcid()
                    if (userDefineDomain.isNullOrEmpty()) userDefineDomain = match.getCheckedUrl()
                    processMatch(extractedData, match, isBlock = true)
                }

                ReportAction.REPORT_AND_SEND -> {
                    match.getReason()?.let { reportReasons.add(it) }
                    if (userDefineApp.isNullOrEmpty()) userDefineApp = match.getAppBcid()
                    if (userDefineDomain.isNullOrEmpty()) userDefineDomain = match.getCheckedUrl()
                    processMatch(extractedData, match, isBlock = false)
                }

                else -> {

                }
            }
        }

        // Report-only matches still count as verified to the bridge. Any block reason instead
        // cleans up the session and posts ON_AD_BLOCKED with the reasons.
        if (blockReasons.isEmpty()) {
            notifyBridge()
        } else {
            (verification as? AdViewController)?.onCleanup()
            eventBus.post(EventType2.ON_AD_BLOCKED, blockReasons.toTypedArray())
        }
        // Runs in both branches, even when both reason sets are empty because every match resolved
        // to another action.
        notifyBlockReasons(blockReasons, reportReasons, userDefineApp, userDefineDomain)
        trackedResult.userDefineApp = userDefineApp
        trackedResult.userDefineDomain = userDefineDomain
        adResult.merge(trackedResult)
        return trackedResult
    }

    fun collectInternalMatches(internalData: JSONObject?): Set<BlockMatch> {
        // Only a JSONException from conversion is swallowed as no matches; other exceptions reach
        // verify's catch.
        if (internalData == null) return emptySet()
        return try {
            val converted = JsonConverter.convert(internalData)
            ruleSet?.findMatches(converted).orEmpty()
        } catch (_: JSONException) {
            emptySet()
        }
    }

    fun notifyBlockReasons(
        blockReasons: Set<AdBlockReason>,
        reportReasons: Set<AdBlockReason>,
        userDefineApp: String?,
        userDefineDomain: String?
    ) {
        // Reporting is skipped without a word when there is no ad unit or bridge.
        val holder = adUnit ?: return
        val bridge = internalEventsBridge ?: return
        val bType = adNetworkParams?.mediatorExtraData?.adFormat ?: AdFormat.NATIVE
        bridge.reportBlockReasons(
            adObject,
            bType,
            holder.getAdSdk(),
            holder.resolveAdId(adObject),
            holder.getAdUnitId(),
            publisherListener,
            blockReasons,
            reportReasons,
            userDefineApp,
            userDefineDomain
        )
    }

    fun processMatch(
        extractedData: JSONObject,
        match: BlockMatch,
        isBlock: Boolean
    ) {
        // No ad request is sent for a match when there is no ad object.
        val view = adObject ?: return
        verification?.sendAdRequest(
            view,
            extractedData,
            match,
            isBlock,
            false
        )
    }

    fun release() {
        publisherListener = null
        internalEventsBridge = null
        // The session is destroyed before the ad unit it was built with. The event bus is a val
        // and is not cleared.
        verification?.destroy()
        verification = null
        adUnit?.destroy()
        adUnit = null
        adObject = null
        ruleSet = null
        dataEnricher = null
        adNetworkDetails = null
        // The params get a release call before the reference is dropped.
        adNetworkParams?.release()
        adNetworkParams = null
        adResult.releaseResources()
    }
}
