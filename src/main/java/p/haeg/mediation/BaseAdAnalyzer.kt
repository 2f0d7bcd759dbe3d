package p.haeg.mediation

import com.mibefen.sdk.adapter.AdQualityListener
import com.mibefen.sdk.adapter.VerificationStatus
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.MibeFen
import com.mibefen.sdk.engine.adformat.AdFormat
import com.mibefen.sdk.engine.features.uan.UANData
import com.mibefen.sdk.engine.features.uan.UANFailureReason
import com.mibefen.sdk.engine.mediators.AHAnalyzeListener
import com.mibefen.sdk.engine.mediators.AdAnalysisParameters
import com.mibefen.sdk.engine.mediators.AdAnalysisResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference
import java.util.WeakHashMap

/**
 * Base of a mediator's ad analyzers: keeps the analysis state, builds the ad's session, picks the extractor for
 * the ad's network, verifies the extracted data against the block list and tells the listener the result.
 */
open class BaseAdAnalyzer<T>(
    override var mediationParams: MediationParams?
) : AdMediationCallback<T>, AdAnalyzer {

    override var adInfo: DataEnricher? = null
    override var adListener: AdListener? = null
    override var adFormatHandler: AdFormatHandler? = null
    override var analysisParams: AdAnalysisParameters? = null
    override var nativeAdHolder: AdVerifier<T>? = null
    /**
     * Lazy, so a scope and bus are made only when an analysis uses them.
     */
    override val scope: CoroutineScope by lazy { AppCoroutines.newScope() }
    override val eventBus: EventBus by lazy { EventBus(scope) }
    override val analysisState: AdEventRegistry by lazy { AdEventRegistry() }

    private var analyzeListener: AHAnalyzeListener? = null
    private var adNetworkParams: AdSessionController? = null
    /**
     * Results are keyed weakly by ad object, so they go with the ad. They are read and written
     * under the map's lock because runAnalysis writes from a coroutine.
     */
    private val results = WeakHashMap<Any, AdAnalysisResult>()

    /**
     * Resets per analysis, so a previous ad's verifier and session are not carried over.
     */
    fun startAnalysis(data: AdAnalysisParameters, listener: AHAnalyzeListener?) {
        analysisParams = data
        analyzeListener = listener
        nativeAdHolder = null
        adNetworkParams = null
    }

    /** The result known without an analysis: the ad object is missing, or this ad was analyzed before. */
    fun analyzeParams(data: AdAnalysisParameters): AdAnalysisResult? {
        // A null ad object gives INVALID_AD_OBJECT. Otherwise the cached result is returned, or
        // null when the ad still needs an analysis.
        val adObject: Any = data.adObject ?: return AdAnalysisResult.INVALID_AD_OBJECT
        return synchronized(results) { results[adObject] }
    }

    fun createAdNetworkParams(adObject: Any, extraData: MediatorExtraData) {
        adNetworkParams = AdSessionController(
            analysisState, extraData, adObject, eventBus, mediationParams?.ahListener, mediationParams?.inAppBidding
        )
    }

    /**
     * Resolves the ad's handler and picks the loader that reads the ad's network (the handler's own, else the
     * network's extractor, else for a prebid ad inside a mediator's the in-app bidding loader); the ad stays
     * invalid when none can read it.
     */
    override fun sendNativeAd(nativeAd: T) {
        // With no session since startAnalysis, no verifier is set and the ad stays invalid.
        val params = adNetworkParams ?: return
        if (nativeAd == null) return
        val handler = AdLoaderRegistry.resolve(params)
        adFormatHandler = handler
        val sdk = params.mediatorExtraData.adNetworkSdk
        // A NetworkFormatHandler's handler is skipped. Then the network's extractor is tried, then
        // the in-app bidding loader.
        val loaderWrapper = (handler?.takeIf { it !is NetworkFormatHandler }?.adHandler as? AdLoaderWrapper)
            ?: AdLoaderWrapper.forNativeAd(sdk)
            ?: AdLoaderFactory.loadNative(params.mediatorExtraData, nativeAd, params.bidding, params.tag, AdPlacementType.NATIVE_AD)
            ?: return
        // The handler's loaded ad is preferred over the one passed in.
        val ad: Any = handler?.loadedAd ?: nativeAd
        val extractor = loaderWrapper.getDataExtractor() ?: return
        // When the extractor finds no native data, the ad stays invalid.
        if (extractor.extractNativeAdData(ad) == null) return
        // A failing metadata loader leaves the loader null, and verification still proceeds.
        val loader = runCatchingLog { AdLoaderWrapper.metaDataLoader(sdk)?.apply { attachAdView(WeakReference(ad)) } }
        loaderWrapper.setAdUnit(NativeAdWrapper(params.mediatorExtraData, loader))
        nativeAdHolder = AdVerifier(
            loaderWrapper, params, adInfo ?: extractor.getExtractorType(), eventBus,
            params.publisherListener, analysisState
        )
    }

    fun isNativeAdInvalid(): Boolean = nativeAdHolder == null

    /** Verifies the ad on the analyzer's scope and tells the listener the result. */
    fun runAnalysis() {
        val verifier = nativeAdHolder ?: return
        val data = analysisParams ?: return
        val listener = analyzeListener
        scope.launch {
            val adResult = runCatchingLog { verifier.verify() }
            // Relies on each AdStateResult name also naming an AdAnalysisResult; valueOf throws
            // otherwise. A failed verify gives UNKNOWN.
            val result = adResult?.let { AdAnalysisResult.valueOf(it.adStateResult.name) }
                ?: AdAnalysisResult.UNKNOWN
            // Cached before the listener is told, so a repeat analyzeAd for this ad returns the
            // result at once.
            data.adObject?.let { synchronized(results) { results[it] = result } }
            listener?.onAdAnalyzed(result, data.analyzedAd)
        }
    }

    override fun attachAd(adObject: Any, adFormat: AdFormat) = Unit

    /**
     * Returns only a known result; verification itself runs later through sendNativeAd and
     * runAnalysis.
     */
    override fun analyzeAd(data: AdAnalysisParameters, listener: AHAnalyzeListener?): AdAnalysisResult? {
        startAnalysis(data, listener)
        return analyzeParams(data)
    }

    override fun detachAd(adObject: Any, adFormat: AdFormat) = Unit

    override fun trackAdDisplay(
        adObject: Any,
        adContent: String?,
        adNetworkSdk: AdSdk,
        mediationUnitId: String?,
        adNetworkUnitId: String?,
        mediationCid: String?,
        adNetworkCid: String?,
        extraData: Map<String, Any>?,
        displayMediationEvent: AdQualityListener?
    ) = Unit

    override fun releaseAd(ad: Any) = Unit

    override fun verifyAd(
        adObject: Any,
        adContent: String?,
        adNetworkSdk: AdSdk,
        mediationUnitId: String?,
        adNetworkUnitId: String?,
        mediationCid: String?,
        adNetworkCid: String?,
        extraData: Map<String, Any>?,
        mediationEvent: MediationEvent
    ): VerificationStatus = VerificationStatus.DO_NOT_WAIT

    companion object {
        private const val UAN_TABLE = "uan_data"

        /**
         * An ad the SDK could not analyse is counted in uan_data (`ff.ana`): why, its network and the network SDK's
         * version, its format and what was asked of it.
         */
        fun reportInvalidAdObject(adType: String, data: AdAnalysisParameters) {
            DebugLogger.log("$adType: invalid ad object ${(data.adObject as Any?)?.javaClass?.name} for ${data.adNetworkSdk}")
            // Nothing is counted while the `ff.ana` flag is off or there is no context.
            if (!AdQualityRegistry.getRemoteConfig().isAnaEnabled() || MibeFen.getContext() == null) return
            // No extractor for the network means it is unsupported; otherwise the ad object was
            // not found.
            val reason = if (AdLoaderWrapper.forNativeAd(data.adNetworkSdk) == null) UANFailureReason.UNSUPPORTED_AD_NETWORK
                else UANFailureReason.AD_OBJECT_NOT_FOUND
            // The database work runs off the caller's thread.
            TaskDispatcher.getInstance().submit(Runnable { runCatchingLog { countUnanalysed(reason, data) } })
        }

        /**
         * Synchronized so the read, increment and write of one row are not interleaved. Without
         * it, two reports could both insert.
         */
        @Synchronized
        private fun countUnanalysed(reason: UANFailureReason, data: AdAnalysisParameters) {
            val mapper = UanDataCursorReader()
            // A row is keyed by reason, network id and format id.
            val columns = arrayOf("fr", "an", "a_f")
            val args = arrayOf(reason.name, data.adNetworkSdk.id.toString(), data.adFormat.id.toString())
            val seen = useDataBase().readOne(DbQuery(UAN_TABLE, columns, args), mapper)
            // Quantity is the stored count plus one, e.g. 2 becomes 3, and 1 for a new row.
            val row = UANData(
                (seen?.quantity ?: 0) + 1, reason, data.toAnalysisResult().toString(), -1, null, data.adNetworkSdk.id,
                AdConfigRegistry.getAdapterVersion(data.adNetworkSdk), null, SessionManager.isVersionChanged(),
                AdQualityRegistry.isInitialized(), AdQualityRegistry.getRemoteConfig().isActive(), data.adFormat.id,
                data.adFormat.id, System.currentTimeMillis()
            )
            val values = mapper.toContentValues(row)
            // Inserts the first time a key is seen, and updates it after that.
            if (seen == null) useDataBase().insert(DbQuery(UAN_TABLE, emptyArray(), emptyArray(), values))
            else useDataBase().update(DbQuery(UAN_TABLE, columns, args, values))
        }
    }
}
