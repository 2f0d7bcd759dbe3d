package p.haeg.mediation

import android.app.Activity
import android.webkit.WebView
import com.mibefen.sdk.adapter.DirectMediationAdNotVerifyReason
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

internal class OpenWrapInterstitialAdapter(adNetworkParams: AdSessionController) : AdNetworkAdapter(
    adNetworkParams,
    buildContext(adNetworkParams),
    false,
) {

    private var adConfig: OpenWrapInterstitialConfig? = null

    init {
        loadAdConfig()
        initAdView(adNetworkParams.adNetworkView, adNetworkParams.mediatorExtraData, null, null)
        adTracking.updateAdData(adNetworkParams.adData?.metadata)
    }

    override fun bindAdView(adView: Any?, mediatorExtraData: MediatorExtraData?) {
        if (adView == null || mediatorExtraData == null) return
        val dataHolder = adNetworkParams.adData as? AdDataHolder ?: return
        adViewData = BannerView(
            adView,
            adTracker?.requestParams?.activityNames,
            AdFormat.INTERSTITIAL,
            mediatorExtraData,
            dataHolder,
            eventBus
        )
    }

    override fun onActivityDisplayed(activity: Activity?) {
        super.onActivityDisplayed(activity)
        dispatchEvent(activity, "onAdActivityDisplayed")
    }

    override fun onRefresh() {
        super.onRefresh()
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
                    adNetworkParams.eventReporter?.reportAdNotVerified(
                        adNetworkParams.mediatorExtraData.adObject,
                        AdFormat.INTERSTITIAL,
                        AdSdk.OPEN_WRAP_DFP,
                        adNetworkParams.mediatorExtraData.adUnitId,
                        DirectMediationAdNotVerifyReason.AD_VALIDATED_ON_DISPLAY,
                        adNetworkParams.extraData
                    )
                }
            }
        )
    }

    private fun loadAdConfig() {
        adConfig = AdConfigRegistry.getInstance()
            .getConfig(AdSdk.OPEN_WRAP_DFP, AdFormat.INTERSTITIAL) as? OpenWrapInterstitialConfig
    }

    private fun dispatchEvent(
        data: Any?,
        funcName: String,
        callback: ((WebView?) -> Unit)? = null
    ) {
        data ?: return
        eventDispatcher.dispatch(
            DispatchEvent(
                adNetworkParams.coroutineScope,
                AdDataSource.OPEN_WRAP_DFP_INTERSTITIAL_MRAID_WV,
                data,
                adConfig?.details?.md ?: 1,
                adEvents,
                OpenWrapInterstitialAdapter::class.java,
                funcName,
                adTracking?.metrics,
                callback
            )
        )
    }

    companion object {

        fun buildContext(adNetworkParams: AdSessionController): AdListener {
            return AdListener(
                AdNetworkRequestParams(
                    adNetworkParams.eventBus,
                    adNetworkParams.coroutineScope,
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
