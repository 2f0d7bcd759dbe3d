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

    init {
        loadYandexConfig()
        bindAdView(adNetworkParams.adView, adNetworkParams.mediatorData)
    }

    companion object {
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
                    adNetworkParams.mediatorData.mediatorSdk,
                    adNetworkParams.mediatorData.adUnitId,
                    AdMetrics()
                )
            )
        }
    }


    override fun bindAdView(adView: Any?, mediatorExtraData: MediatorExtraData?) {
        if (adView == null || mediatorExtraData == null) return
        adDataHolder = YandexInterstitialDataHolder(
            adView,
            adListenerRequest?.params?.adUuidRegexList,
            AdFormat.INTERSTITIAL,
            mediatorExtraData,
            YandexInterstitialAdData(yandexMediatorConfig),
            eventBus
        )
    }


    override fun extractJsonData(adData: Any): JSONObject? {
        val data = adDataHolder?.metaDataExtractor?.data
        return data as? JSONObject
    }


    override fun reload() {
        super.reload()
        loadYandexConfig()
    }


    private fun loadYandexConfig() {
        yandexMediatorConfig =
            AdConfigRegistry.instance.getConfig(AdSdk.YANDEX, AdFormat.INTERSTITIAL) as? InterstitialAdConfig
    }


    override fun getAdObject(adView: Any?, adContent: String?): Any? {
        adDataHolder?.metaDataExtractor?.attachAdView(WeakReference(adView))
        return adDataHolder?.metaDataExtractor?.data
    }

    override fun getExtraView(adContainer: Any?): Any? {
        return null
    }

    override fun closeView(adContainer: Any?) {
        hideView(adContainer)
    }


}
