/*
 * Wraps a Yandex interstitial as a banner-style adapter. The base is built with a request that
 * proxies the Yandex AdActivity class, the interstitial config is read from AdConfigRegistry, and
 * the ad view is rendered at construction. bindAd builds a BannerView, and its metadata extractor
 * then serves both JSON extraction and getAdObject.
 */
package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import org.json.JSONObject
import java.lang.ref.WeakReference

class YandexInterstitialAdapter(
    adNetworkParams: AdSessionController,

    ) : BannerAdapterBase(
    adNetworkParams,
    adListenerRequest = buildInterstitialRequest(adNetworkParams),
    shouldLoadView = false
) {

    private var yandexMediatorConfig: InterstitialAdConfig? = null

    /**
     * The config is loaded before renderAd, so it is already set whenever bindAd builds
     * YandexInterstitialAdData from it.
     */
    init {
        loadYandexConfig()
        renderAd(adNetworkParams.adView, adNetworkParams.mediatorExtraData, null)
    }

    companion object {
        /**
         * Lives in the companion because it is needed as a superclass constructor argument, before
         * this instance exists.
         */
        fun buildInterstitialRequest(
            adNetworkParams: AdSessionController
        ): AdListener {
            return AdListener(
                AdNetworkRequestParams(
                    adNetworkParams.eventBus,
                    adNetworkParams.scope,
                    AdSdk.YANDEX,
                    listOf(
                        "com.yandex.mobile.ads.common.AdActivity"
                    ),
                    AdFormat.INTERSTITIAL,
                    adNetworkParams.mediatorExtraData.mediatorSdk,
                    adNetworkParams.mediatorExtraData.adUnitId,
                    AdMetrics()
                )
            )
        }
    }


    override fun bindAd(adView: Any?, mediatorExtraData: MediatorExtraData?) {
        // When the view or the extra data is missing, no wrapper is built and any earlier
        // adWrapper stays.
        if (adView == null || mediatorExtraData == null) return
        adWrapper = BannerView(
            adView,
            adListenerRequest?.requestParams?.classesToProxy,
            AdFormat.INTERSTITIAL,
            mediatorExtraData,
            YandexInterstitialAdData(yandexMediatorConfig),
            getEventBus()
        )
    }


    override fun extractJsonData(adData: Any): JSONObject? {
        val data = adWrapper?.getMetaDataExtractor()?.getData()
        return data as? JSONObject
    }


    override fun reload() {
        super.reload()
        // The config is reloaded after the base reload and only affects wrappers that bindAd
        // builds afterwards.
        loadYandexConfig()
    }


    private fun loadYandexConfig() {
        yandexMediatorConfig =
            AdConfigRegistry.getInstance().getConfig(AdSdk.YANDEX, AdFormat.INTERSTITIAL) as? InterstitialAdConfig
    }


    override fun getAdObject(adView: Any?, adContent: String?): Any? {
        (adWrapper?.getMetaDataExtractor() as? AdDataHolder<Any>)?.attachAdView(WeakReference(adView))
        return adWrapper?.getMetaDataExtractor()?.getData()
    }

    fun getExtraView(adContainer: Any?): Any? {
        return null
    }

    fun closeView(adContainer: Any?) {
        adWrapper?.closeAd()
    }


}
