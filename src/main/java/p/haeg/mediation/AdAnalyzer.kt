package p.haeg.mediation

import com.mibefen.sdk.adapter.AdQualityListener
import com.mibefen.sdk.adapter.VerificationStatus
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.mibefen.sdk.engine.mediators.AHAnalyzeListener
import com.mibefen.sdk.engine.mediators.AdAnalysisParameters
import com.mibefen.sdk.engine.mediators.AdAnalysisResult

/** What a mediator's ad analyzer offers: analyze an ad the host hands in, and the ad's display/verification hooks. */
interface AdAnalyzer {

    /**
     * The counterpart of detachAd for the same ad object and format.
     */
    fun attachAd(adObject: Any, adFormat: AdFormat)

    /**
     * The listener may be null, and the result is null when there is none to give.
     */
    fun analyzeAd(data: AdAnalysisParameters, listener: AHAnalyzeListener?): AdAnalysisResult?

    fun detachAd(adObject: Any, adFormat: AdFormat)

    /**
     * Each id may be null when the network can't tell it; displayMediationEvent may be null too.
     */
    fun trackAdDisplay(
        adObject: Any,
        adContent: String?,
        adNetworkSdk: AdSdk,
        mediationUnitId: String?,
        adNetworkUnitId: String?,
        mediationCid: String?,
        adNetworkCid: String?,
        extraData: Map<String, Any>?,
        displayMediationEvent: AdQualityListener?
    )

    fun releaseAd(ad: Any)

    /**
     * Unlike trackAdDisplay, this takes a non-null MediationEvent and returns a status.
     */
    fun verifyAd(
        adObject: Any,
        adContent: String?,
        adNetworkSdk: AdSdk,
        mediationUnitId: String?,
        adNetworkUnitId: String?,
        mediationCid: String?,
        adNetworkCid: String?,
        extraData: Map<String, Any>?,
        mediationEvent: MediationEvent
    ): VerificationStatus
}
