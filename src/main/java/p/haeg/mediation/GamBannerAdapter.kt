/*
 * Verifies Google Ad Manager banners: the listener config is fixed to the GAM SDK and banner
 * format, and the ad is rendered at construction with an HTML enricher as its data holder. When an
 * ad loads, the adapter takes md from the cached GAM config and searches the loaded view for a
 * WebView in the background. The result is handled on the controller scope, where the WebView is
 * attached to the verification session. The config in gamConfig is read lazily and re-read on each
 * reload, and onHtmlLoaded feeds raw markup into the same enricher that renderAd received.
 */
package p.haeg.mediation

import android.webkit.WebView
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.google.android.gms.ads.admanager.AdManagerAdView
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class GamBannerAdapter(
    adNetworkParams: AdNetworkParams,
) : BannerAdapterBase(adNetworkParams, buildConfig(adNetworkParams), false) {

    companion object Defaults {
        /**
         * Called from the superclass constructor argument list, so it lives in the companion and
         * can only use the params, not instance state.
         */
        private fun buildConfig(adNetworkParams: AdNetworkParams) = AdListener(
            AdNetworkRequestParams(
                eventBus = adNetworkParams.eventBus,
                scope = adNetworkParams.scope,
                adSdk = AdSdk.GAM,
                classesToProxy = emptyList(),
                adFormat = AdFormat.BANNER,
                parentAdSource = adNetworkParams.mediatorExtraData.mediatorSdk,
                adUnitId = adNetworkParams.mediatorExtraData.adUnitId,
                metrics = AdMetrics(),
                null,
            )
        )
    }

    /**
     * Stays null until first requested. Because loadGamConfig casts with as?, a missing entry or
     * one of another type also leaves it null, and getGamConfig then retries on every call.
     */
    private var gamConfig: GamConfig? = null

    /**
     * Declared above init, so Kotlin creates this lazy before init calls renderAd through
     * getDataHolder. If it were declared below init, it would still be null there.
     */
    private val dataLazy = lazy {
        HtmlCreativeEnricher()
    }

    init {
        renderAd(
            adNetworkParams.adView,
            adNetworkParams.mediatorExtraData,
            getDataHolder(),
        )

    }

    override fun reload() {
        super.reload()
        // Runs after the superclass reload so that the next bind or load sees a freshly read
        // registry entry.
        loadGamConfig()
    }

    override fun onAdLoaded(adNetworkView: Any?) {
        super.onAdLoaded(adNetworkView)
        // Null when the config is missing, and it is passed on as null to the WebView search.
        val md = getGamConfig()
            ?.adNetworksDetails
            ?.getActualMd(adWrapper.getAdSdk(), AdFormat.BANNER)
        val onWebViewResolved: (WebView?) -> Unit = { webView ->
            getController().scope.launch {
                // Skips the handling if the controller scope was cancelled between the launch and
                // the coroutine running.
                if (isActive) {
                    handleWebView(webView, adNetworkView)
                }
            }
        }
        // With no view there is nothing to search, so the callback gets null directly and
        // handleWebView returns without attaching anything.
        if (adNetworkView == null) {
            onWebViewResolved(null)
            return
        }
        ReflectionUtils2.findObjectAsync(
            AdDataSource.GAM_BANNER_WEBVIEW,
            WebView::class.java,
            adNetworkView,
            md,
            onWebViewResolved,
        )
    }

    private fun getGamConfig(): GamConfig? {
        if (gamConfig == null) {
            loadGamConfig()
        }
        return gamConfig
    }

    private fun getDataHolder() = dataLazy.value

    private fun loadGamConfig() {
        gamConfig = AdConfigRegistry.getInstance().getConfig(AdSdk.GAM, AdFormat.BANNER) as? GamConfig
    }

    override fun bindAd(adNetworkView: Any?, verifyListener: MediatorExtraData?) {
        try {
            // The loader is cast with as?, so a loader that is not an AdDataHolder gives the
            // wrapper null. If construction throws, the error is logged and adWrapper keeps its
            // previous value.
            adWrapper = BannerAdWrapper(
                adNetworkView,
                verifyListener,
                getGamConfig(),
                getController().loader as? AdDataHolder<Any>,
                false
            )
        } catch (ex: Exception) {
            ErrorLogger.log(ex)
        }
    }

    private fun handleWebView(htmlView: WebView?, adNetworkView: Any?) {
        if (htmlView == null) {
            return
        }

        // In HTML mode, an AdManagerAdView marks the ad data as ARITY and pauses the session
        // before the WebView is attached. Other view types are only attached.
        if (adWrapper.isHtmlMode()) {
            when (adNetworkView) {
                is AdManagerAdView -> {
                    renderer?.adData?.setAdSdk(AdSdk.ARITY)
                    adVerificationSession.pause()
                }
            }
        }
        adVerificationSession.attachView(htmlView)
    }

    /**
     * Stores the markup in the same enricher instance that renderAd received, inside
     * runCatchingLog.
     */
    fun onHtmlLoaded(html: String?) {
        runCatchingLog {
            getDataHolder().setMarkup(html)
        }
    }

    override fun release() {
        super.release()
    }
}
