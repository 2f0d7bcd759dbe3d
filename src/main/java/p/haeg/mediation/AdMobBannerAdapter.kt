package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import org.json.JSONObject

class AdMobBannerAdapter(
    adNetworkParams: AdSessionController,
) : BannerAdapterBase(
    adNetworkParams,
    createAdListener(adNetworkParams),
    true
) {

    private lateinit var bannerConfig: AdMobBannerConfig

    init {
        loadBannerConfig()
        initialize(
            adNetworkParams.ad,
            adNetworkParams.mediatorExtraData,
            null
        )
    }

    override fun onMediatorDataReady(adView: Any?, mediatorExtraData: MediatorExtraData?) {
        mediatorExtraData ?: return
        try {
            adWrapper = BannerAdWrapper(
                adView = adView,
                mediatorExtraData = mediatorExtraData,
                diff = adListener.isDiffEnabled,
                adDataHolder = adListener.metaDataExtractor as AdDataHolder<Any>
            )
        } catch (e: Exception) {
            ErrorLogger.log(e)
        }
    }

    override fun onRefresh() {
        super.onRefresh()
        loadBannerConfig()
    }

    fun loadBannerConfig() {
        bannerConfig = AdConfigRegistry.getInstance().getConfig(
            AdSdk.ADMOB,
            AdFormat.BANNER
        ) as AdMobBannerConfig
    }

    override fun clearView(view: Any?) = null


    override fun getMetaJson(data: Any): JSONObject? {
        adWrapper?.adInfo?.let {
            renderer?.render(it)
        }
        return adWrapper?.metaDataExtractor?.data as? JSONObject
    }

    override fun getAdData(
        view: Any?,
        adContent: String?
    ): Any? = adListener.metaDataExtractor?.data

    companion object {
        private fun createAdListener(adNetworkParams: AdSessionController) =
            AdListener(
                AdNetworkRequestParams(
                    requestConfig = adNetworkParams.requestConfig,
                    adSession = adNetworkParams.coroutineScope,
                    targetAdSdk = AdSdk.ADMOB,
                    containerAllowedAdSdks = emptyList(),
                    containerAdFormat = AdFormat.BANNER,
                    callingAdSdk = adNetworkParams.mediatorExtraData.mediatorSdk,
                    adLoadId = adNetworkParams.mediatorExtraData.adLoadId,
                    adMetrics = AdMetrics()
                )
            )
    }

}
