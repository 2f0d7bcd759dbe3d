package p.haeg.mediation

import com.mibefen.sdk.engine.mediators.AdAnalysisParameters
import kotlinx.coroutines.CoroutineScope

/** The state an ad analyzer works on, and the step that hands it an ad to verify. */
interface AdMediationCallback<T> {
    /**
     * These slots are nullable and filled as the analysis goes on. scope, eventBus and
     * analysisState are always present.
     */
    var mediationParams: MediationParams?
    var adInfo: DataEnricher?
    var adListener: AdListener?
    var adFormatHandler: AdFormatHandler?
    var analysisParams: AdAnalysisParameters?
    var nativeAdHolder: AdVerifier<T>?
    val scope: CoroutineScope
    val eventBus: EventBus
    val analysisState: AdEventRegistry

    fun sendNativeAd(nativeAd: T)
}
