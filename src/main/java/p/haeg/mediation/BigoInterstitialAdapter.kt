package p.haeg.mediation

import android.app.Activity
import android.webkit.WebView
import com.mibefen.sdk.configuration.model.adnetworks.player.PlayerConfigOwner
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdDataType
import com.mibefen.sdk.engine.adformat.AdFormat
import kotlinx.coroutines.Dispatchers

class BigoInterstitialAdapter(adNetworkParams: AdSessionController) : AdNetworkAdapter(
    adNetworkParams, adContainer = buildAdContainer(adNetworkParams), shouldMonitor = false
) {
    var bigoConfig: BigoInterstitialConfig? = null

    init {
        loadConfig()
        start(adNetworkParams.adView, adNetworkParams.mediatorExtraData, null, null)
    }

    override fun onMediatorDataReady(adView: Any?, mediatorExtraData: MediatorExtraData?) {
        if (adView != null && mediatorExtraData != null) {
            val eventData = networkParams().metaDataExtractor
            if (eventData is AdDataHolder && bigoConfig != null) {
                val eventDetails = adListener()?.requestParams()?.supportedSdks
                adPlayerView = AdPlayerView(
                    adView = adView, eventDetails,
                    AdFormat.INTERSTITIAL, mediatorExtraData, eventData,
                    eventBus()
                )
            }
        }
    }

    override fun onActivityShown(activity: Activity) {
        super.onActivityShown(activity)
        eventBus().publish(EventType.ON_AD_PLAYER_DATA_READY, activity)
        dispatchEvent(activity, "onAdActivityDisplayed")
    }

    override fun reset() {
        super.reset()
        loadConfig()
    }

    override fun onAdLoaded(adNetworkView: Any?) {
        super.onAdLoaded(adNetworkView)
        ReflectionUtils2.findObjectAsync(
            AdDataSource.BIGO_INTERSTITIAL_WV, WebView::class.java, adNetworkView,
            bigoConfig?.webViewDetails()?.md
        ) { view -> webViewTracker.setWebView(view) }
    }

    private fun loadConfig() {
        bigoConfig = AdConfigRegistry.getInstance()
            .getConfig(AdSdk.BIGO_ADS, AdFormat.INTERSTITIAL) as BigoInterstitialConfig
    }

    override fun onAdDisplayed(view: Any?) {
        super.onAdDisplayed(view)
        dispatchEvent(view, "onAdDisplayed")
    }

    private fun dispatchEvent(view: Any?, funcName: String) {
        if (view == null) return
        DispatchEvent(
            networkParams().scope,
            AdDataSource.BIGO_INTERSTITIAL_WV,
            view,
            bigoConfig?.webViewDetails()?.md ?: 7,
            webViewTracker,
            BigoWebViewAd::class.java,
            funcName,
            requestTracker?.adRequest()?.apply { setAdDataType(AdDataType.MRAID) }
        ) { }.apply { eventDispatcher().dispatch(this) }
    }

    private companion object {
        private fun buildAdContainer(adNetworkParams: AdSessionController) = AdListener(
            AdNetworkRequestParams(
                eventBus = adNetworkParams.eventBus,
                scope = adNetworkParams.scope,
                sdk = AdSdk.BIGO_ADS,
                supportedSdks = SupportedSdkProvider.supportedSdks(),
                adFormat = AdFormat.INTERSTITIAL,
                passedSdk = adNetworkParams.mediatorExtraData.mediatorSdk,
                passedAdUnitId = adNetworkParams.mediatorExtraData.adUnitId,
                mediaPlayerParams = createMediaPlayerParams(adNetworkParams)
            )
        )
        private fun createMediaPlayerParams(adNetworkParams: AdSessionController) =
            PlayerAdapter(
                playerParams = PlayerParams(
                    AdSdk.BIGO_ADS,
                    AdFormat.INTERSTITIAL,
                    AdDataType.MRAID,
                    adNetworkParams.scope,
                    AdDataSource.BIGO_INTERSTITIAL_MEDIA,
                    Dispatchers.Default,
                    Dispatchers.Main,
                    AdDataSource.BIGO_INTERSTITIAL_MEDIA.name,
                    PlayerConfigOwner.AD
                )
            )
    }
}
