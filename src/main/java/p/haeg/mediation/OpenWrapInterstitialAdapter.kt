/*
 * Adapts an AdSdk.OPEN_WRAP_DFP interstitial to the AdNetworkAdapter flow. Construction loads the
 * interstitial config, renders the ad and attaches the loader's SDK info to the renderer's ad
 * data. Load and activity-shown events become DispatchEvent objects carrying the config's md
 * value, the verification session and the renderer's ad data. When a load arrives without a
 * WebView, the ad is reported as not verified.
 */
package p.haeg.mediation

import android.app.Activity
import android.webkit.WebView
import com.mibefen.sdk.adapter.DirectMediationAdNotVerifyReason
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

internal class OpenWrapInterstitialAdapter(private val adNetworkParams: AdSessionController) : AdNetworkAdapter(
    adNetworkParams,
    buildContext(adNetworkParams),
    false,
) {

    private var adConfig: InterstitialConfig3? = null

    /**
     * The config is loaded first so that adConfig is set for any later dispatch. If renderer is
     * still null after renderAd, the metadata step is skipped.
     */
    init {
        loadAdConfig()
        renderAd(adNetworkParams.adView, adNetworkParams.mediatorExtraData, null)
        renderer?.adData?.setMetaData(adNetworkParams.loader?.getSdkInfo())
    }

    /**
     * A BannerView wrapper is built only when both inputs are present and the loader is an
     * AdDataHolder. Otherwise adWrapper keeps its previous value.
     */
    override fun bindAd(adView: Any?, mediatorExtraData: MediatorExtraData?) {
        if (adView == null || mediatorExtraData == null) return
        val dataHolder = adNetworkParams.loader as? AdDataHolder<*> ?: return
        adWrapper = BannerView(
            adView,
            getAdListener().requestParams.classesToProxy,
            AdFormat.INTERSTITIAL,
            mediatorExtraData,
            dataHolder,
            getEventBus()
        )
    }

    override fun attachActivity(activity: Activity) {
        super.attachActivity(activity)
        dispatchEvent(activity, "onAdActivityDisplayed")
    }

    /**
     * Reloads adConfig so later dispatches use the current md value.
     */
    fun onRefresh() {
        loadAdConfig()
    }

    override fun onAdLoaded(adNetworkView: Any?) {
        super.onAdLoaded(adNetworkView)

        dispatchEvent(
            adNetworkView,
            "onAdLoaded",
            { webView ->
                // Without a WebView the ad is reported as validated on display
                if (webView == null) {
                    adNetworkParams.eventsBridge?.onAdNotVerified(
                        adNetworkParams.mediatorExtraData.adObject,
                        AdFormat.INTERSTITIAL,
                        AdSdk.OPEN_WRAP_DFP,
                        adNetworkParams.mediatorExtraData.adUnitId,
                        DirectMediationAdNotVerifyReason.AD_VALIDATED_ON_DISPLAY,
                        adNetworkParams.publisherListener
                    )
                }
            }
        )
    }

    /**
     * adConfig becomes null when the registry has no entry or it is not an InterstitialConfig3.
     * Dispatches then fall back to md 1.
     */
    private fun loadAdConfig() {
        adConfig = AdConfigRegistry.getInstance()
            .getConfig(AdSdk.OPEN_WRAP_DFP, AdFormat.INTERSTITIAL) as? InterstitialConfig3
    }

    private fun dispatchEvent(
        data: Any?,
        funcName: String,
        callback: ((WebView?) -> Unit)? = null
    ) {
        // Null data dispatches nothing, so the callback never runs for it.
        data ?: return
        DispatchEvent.dispatch(
            DispatchEvent(
                adNetworkParams.scope,
                AdDataSource.OPEN_WRAP_DFP_INTERSTITIAL_MRAID_WV,
                data,
                adConfig?.adNetworksDetails?.md ?: 1,
                adVerificationSession,
                OpenWrapInterstitialAdapter::class.java,
                funcName,
                renderer?.adData,
                callback
            )
        )
    }

    companion object {

        /**
         * This sits in the companion because its result is a superclass constructor argument,
         * needed before the instance exists. It lists one full-screen activity class name in the
         * request params.
         */
        fun buildContext(adNetworkParams: AdSessionController): AdListener {
            return AdListener(
                AdNetworkRequestParams(
                    adNetworkParams.eventBus,
                    adNetworkParams.scope,
                    adNetworkParams.mediatorExtraData.adNetworkSdk,
                    listOf("com.pubmatic.sdk.webrendering.ui.POBFullScreenActivity"),
                    AdFormat.INTERSTITIAL,
                    adNetworkParams.mediatorExtraData.mediatorSdk,
                    adNetworkParams.mediatorExtraData.adUnitId,
                    AdMetrics()
                )
            )
        }
    }
}
