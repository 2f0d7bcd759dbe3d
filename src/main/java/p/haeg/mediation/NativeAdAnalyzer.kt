/*
 * Analyzes native ads. analyzeAd registers the request and returns an already known result at
 * once. Otherwise it passes the ad object through sendNativeAd, rejects an invalid ad, and starts
 * the analysis. sendNativeAd builds MediatorExtraData from the stored analysisParams before
 * handing off to BaseAdAnalyzer. Attaching, detaching, display tracking and releasing do nothing,
 * and verifyAd always answers DO_NOT_WAIT.
 */
package p.haeg.mediation

import com.mibefen.sdk.adapter.AdQualityListener
import com.mibefen.sdk.adapter.VerificationStatus
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.mibefen.sdk.engine.mediators.AHAnalyzeListener
import com.mibefen.sdk.engine.mediators.AdAnalysisParameters
import com.mibefen.sdk.engine.mediators.AdAnalysisResult
import kotlinx.coroutines.CoroutineScope

/**
 * Ad analyzer that specializes in analyzing native ad objects.
 */
open class NativeAdAnalyzer<T>(
    override var mediationParams: MediationParams?
) : AdMediationCallback<T>, BaseAdAnalyzer<T>(mediationParams), AdAnalyzer {

    override var adInfo: DataEnricher? = null
    override var adListener: AdListener? = null
    override var adFormatHandler: AdFormatHandler? = null
    override var analysisParams: AdAnalysisParameters? = null
    override var nativeAdHolder: AdVerifier<T>? = null
    /**
     * Each instance gets its own coroutine scope, which also backs eventBus.
     */
    override val scope: CoroutineScope = AppCoroutines.newScope()
    override val eventBus: EventBus = EventBus(scope)
    override val analysisState: AdEventRegistry = AdEventRegistry()

    init {
        // Constructing any instance sets the native format's init state to SUCCESS_INIT in the
        // shared registry.
        SdkInitRegistry.getFormatInitStates().put(AdFormat.NATIVE, InitState.SUCCESS_INIT)
    }

    override fun attachAd(adObject: Any, adFormat: AdFormat) = Unit

    /**
     * Starts the analysis of [data]. Returns a result right away when one is already known
     * or the ad object is invalid, otherwise null.
     */
    override fun analyzeAd(
        data: AdAnalysisParameters,
        listener: AHAnalyzeListener?
    ): AdAnalysisResult? {
        // Runs before the steps below, which read analysisParams to build the network parameters.
        startAnalysis(data, listener)
        // A non-null result from analyzeParams ends the call early; it is given to the listener
        // and also returned.
        analyzeParams(data)?.let {
            listener?.onAdAnalyzed(it, data.analyzedAd)
            return it
        }
        // The cast to T is unchecked, and any exception thrown while sending is caught by
        // runCatchingLog, so the invalid-ad check still runs.
        runCatchingLog { sendNativeAd(analysisParams?.adObject as T) }
        // An invalid ad goes both to the listener and to reportInvalidAdObject, and runAnalysis is
        // skipped.
        if (isNativeAdInvalid()) {
            AdAnalysisResult.INVALID_AD_OBJECT.also {
                listener?.onAdAnalyzed(it, data.analyzedAd)
                BaseAdAnalyzer.reportInvalidAdObject("Native Ad", data)
                return it
            }
        }
        runAnalysis()
        // Null tells the caller that no result is ready yet.
        return null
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

    override fun sendNativeAd(nativeAd: T) {
        val parameters = analysisParams
        if (parameters != null) {
            // Falls back to AdSdk.NONE when mediationParams or its adSdk is null.
            val sdk = mediationParams?.adSdk ?: AdSdk.NONE
            val extraData = MediatorExtraData(sdk, parameters.adObject, AdFormat.NATIVE, parameters.adNetworkUnitId)
            // Prefers the ad network creative id and uses the mediation one only when that is
            // null.
            extraData.creativeId = parameters.adNetworkCid ?: parameters.mediationCid
            extraData.bidResponse = parameters.bidResponse
            extraData.setExtraData(parameters.extraData, parameters.adFormat)
            // Set again after setExtraData, so the unit id from parameters is the one kept.
            extraData.adNetworkUnitId = parameters.adNetworkUnitId
            extraData.adNetworkSdk = parameters.adNetworkSdk
            createAdNetworkParams(parameters.adObject, extraData)
        }
        // Runs even when analysisParams is null, just without building new network parameters.
        super.sendNativeAd(nativeAd)
    }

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
    ): VerificationStatus {
        // Always DO_NOT_WAIT, whatever the arguments.
        return VerificationStatus.DO_NOT_WAIT
    }
}
