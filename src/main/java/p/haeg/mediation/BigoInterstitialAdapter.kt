/*
 * Runs a BIGO_ADS interstitial through the AdNetworkAdapter flow. The companion builds the
 * AdListener, which proxies "sg.bigo.ads.api.AdActivity" and carries an MRAID player adapter.
 * Construction loads the InterstitialConfig3 and then renders. On load, a WebView is searched for
 * asynchronously and attached to adVerificationSession. On activity attach or display, a
 * DispatchEvent is sent for the view. bigoConfig is shared by these steps, since its webViewConfig
 * depth drives both searches, and reset reloads it.
 */
package p.haeg.mediation

import android.app.Activity
import android.webkit.WebView
import com.mibefen.sdk.configuration.model.adnetworks.player.PlayerConfigOwner
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdDataType
import com.mibefen.sdk.engine.adformat.AdFormat
import kotlinx.coroutines.Dispatchers

class BigoInterstitialAdapter(adNetworkParams: AdSessionController) : AdNetworkAdapter(
    adNetworkParams, buildAdContainer(adNetworkParams), false
) {
    /**
     * Null when the registry holds no config for BIGO_ADS and INTERSTITIAL. While it is null,
     * bindAd builds no wrapper and the WebView searches get no depth from config.
     */
    var bigoConfig: InterstitialConfig3? = null

    init {
        // The config is loaded before renderAd so bigoConfig is already set when rendering begins.
        loadConfig()
        renderAd(adNetworkParams.adView, adNetworkParams.mediatorExtraData, null)
    }

    override fun bindAd(adView: Any?, mediatorExtraData: MediatorExtraData?) {
        if (adView != null && mediatorExtraData != null) {
            val eventData = getController().loader
            // The wrapper is built only when the controller's loader is an AdDataHolder and a
            // config exists. Otherwise adWrapper keeps its previous value.
            if (eventData is AdDataHolder<*> && bigoConfig != null) {
                val eventDetails = getAdListener().requestParams.classesToProxy
                adWrapper = BannerView(
                    adView, eventDetails,
                    AdFormat.INTERSTITIAL, mediatorExtraData, eventData,
                    getEventBus()
                )
            }
        }
    }

    override fun attachActivity(activity: Activity) {
        super.attachActivity(activity)
        // The player-data event is posted before the activity-displayed dispatch, so listeners get
        // the activity first.
        getEventBus().post(EventType2.ON_AD_PLAYER_DATA_READY, activity)
        dispatchEvent(activity, "onAdActivityDisplayed")
    }

    fun reset() {
        loadConfig()
    }

    override fun onAdLoaded(adNetworkView: Any?) {
        super.onAdLoaded(adNetworkView)
        // Searches adNetworkView for a WebView to the configured depth. Only a non-null result is
        // attached to the verification session.
        ReflectionUtils2.findObjectAsync(
            AdDataSource.BIGO_INTERSTITIAL_WV, WebView::class.java, adNetworkView,
            bigoConfig?.webViewConfig?.md
        ) { view -> view?.let { adVerificationSession.attachView(it) } }
    }

    private fun loadConfig() {
        bigoConfig = AdConfigRegistry.getInstance()
            .getConfig(AdSdk.BIGO_ADS, AdFormat.INTERSTITIAL) as InterstitialConfig3?
    }

    override fun onAdDisplayed(view: Any?) {
        super.onAdDisplayed(view)
        dispatchEvent(view, "onAdDisplayed")
    }

    /**
     * Does nothing for a null view. The search depth falls back to 7 when no config or md exists.
     * The renderer's adData, if any, is set to MRAID before being handed over. The event is
     * dispatched at once inside apply.
     */
    private fun dispatchEvent(view: Any?, funcName: String) {
        if (view == null) return
        DispatchEvent(
            getController().scope,
            AdDataSource.BIGO_INTERSTITIAL_WV,
            view,
            bigoConfig?.webViewConfig?.md ?: 7,
            adVerificationSession,
            BigoInterstitialAdapter::class.java,
            funcName,
            renderer?.adData?.apply { setAdType(AdDataType.MRAID) }
        ) { }.apply { DispatchEvent.dispatch(this) }
    }

    private companion object {
        /**
         * Runs while the superclass constructor arguments are evaluated, before the instance
         * exists, so it can use only the parameter.
         */
        private fun buildAdContainer(adNetworkParams: AdSessionController) = AdListener(
            AdNetworkRequestParams(
                eventBus = adNetworkParams.eventBus,
                scope = adNetworkParams.scope,
                adSdk = AdSdk.BIGO_ADS,
                classesToProxy = listOf("sg.bigo.ads.api.AdActivity"),
                adFormat = AdFormat.INTERSTITIAL,
                parentAdSource = adNetworkParams.mediatorExtraData.mediatorSdk,
                adUnitId = adNetworkParams.mediatorExtraData.adUnitId,
                metrics = createMediaPlayerParams(adNetworkParams)
            )
        )
        /**
         * Player work uses Dispatchers.Default and results go to Dispatchers.Main. The enum name
         * of BIGO_INTERSTITIAL_MEDIA serves as the label.
         */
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
