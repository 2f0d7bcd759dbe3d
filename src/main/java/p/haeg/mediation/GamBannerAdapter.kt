package p.haeg.mediation

import android.webkit.WebView
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.google.android.gms.ads.admanager.AdManagerAdView
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class GamBannerAdapter(
    adNetworkParams: AdNetworkParams,
) : AdNetworkAdapter(adNetworkParams, buildConfig(adNetworkParams), false) {

    companion object Defaults {
        private fun buildConfig(adNetworkParams: AdNetworkParams) = AdContainer(
            AdNetworkRequestParams(
                eventBus = adNetworkParams.eventBus,
                scope = adNetworkParams.coroutineScope,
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

    private var gamConfig: GamConfig? = null

    private val dataLazy = lazy {
        HtmlCreativeEnricher()
    }

    init {
        initialize(
            adUnitId = adNetworkParams.adObject,
            adListener = adNetworkParams.mediatorExtraData,
            adNetwork = null,
            dataEnricher = getDataHolder(),
        )

    }

    override fun onConfigurationUpdated() {
        super.onConfigurationUpdated()
        loadGamConfig()
    }

    override fun onAdLoaded(adNetworkView: Any?) {
        super.onAdLoaded(adNetworkView)
        val md = getGamConfig()
            ?.adNetworksDetails
            ?.getActualMd(adWrapper.adSdk, AdFormat.BANNER)
        val onWebViewResolved: (WebView?) -> Unit = { webView ->
            adNetworkParams.coroutineScope.launch {
                if (isActive) {
                    handleWebView(webView, adNetworkView)
                }
            }
        }
        if (adNetworkView == null) {
            onWebViewResolved(null)
            return
        }
        ReflectionUtils2.findAsync(
            appDataSource = AdDataSource.GAM_BANNER_WEBVIEW,
            clazz = WebView::class.java,
            adNetworkView = adNetworkView,
            md = md,
            callback = AdCallback(onWebViewResolved),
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

    override fun createAdWrapper(adNetworkView: Any?, verifyListener: MediatorExtraData?) {
        try {
            adWrapper = BannerAdWrapper(
                adNetworkView = adNetworkView,
                verifyListener = verifyListener,
                config = getGamConfig(),
                metaDataExtractor = adNetworkParams.metaDataExtractor as AdDataHolder<Any>,
                analyticsTracker = adNetworkParams.trackingEnabled
            )
        } catch (ex: Exception) {
            ErrorLogger.log(ex)
        }
    }

    private fun handleWebView(htmlView: WebView?, adNetworkView: Any?) {
        if (htmlView == null) {
            webViewHandler.onWebViewFound(null)
            return
        }

        if (adWrapper.isArityAd) {
            when (adNetworkView) {
                is AdManagerAdView -> {
                    this.adReporter?.adRequest?.setAdSdk(AdSdk.ARITY)
                    webViewHandler.reset()
                }
            }
        }
        webViewHandler.onWebViewFound(htmlView)
    }

    override fun onHtmlLoaded(html: String?) {
        super.onHtmlLoaded(html)
        runCatchingLog {
            (adWrapper as? BannerAdWrapper)?.markHtmlLoaded()
            getDataHolder().updateHtml(html)
        }
    }

    override fun release() {
        super.release()
    }
}
