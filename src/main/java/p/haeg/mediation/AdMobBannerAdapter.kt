/*
 * Adapts an AdMob banner to the shared banner adapter base. The companion builds the listener from
 * the session controller's event bus, scope and mediator data. The init block loads the AdMob
 * banner config and then renders from the controller's ad view and mediator data. bindAd stores a
 * BannerAdWrapper that extractJsonData reads metadata from, so extraction yields null while no
 * wrapper is stored. reload refreshes the config after the base reload.
 */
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

    /**
     * The config is loaded before renderAd so that the lateinit bannerConfig is already set while
     * rendering runs.
     */
    init {
        loadBannerConfig()
        renderAd(
            adNetworkParams.adView,
            adNetworkParams.mediatorExtraData,
            null
        )
    }

    override fun bindAd(adView: Any?, mediatorExtraData: MediatorExtraData?) {
        // Without mediator data nothing is wrapped, and adWrapper keeps whatever value it had
        // before.
        mediatorExtraData ?: return
        try {
            adWrapper = BannerAdWrapper(
                adView,
                mediatorExtraData,
                null,
                getController().loader as? AdDataHolder<Any>,
                getAdListener().getAdContext()
            )
        } catch (e: Exception) {
            // Any exception while building the wrapper is logged and swallowed, which leaves
            // adWrapper unchanged.
            ErrorLogger.log(e)
        }
    }

    override fun reload() {
        super.reload()
        loadBannerConfig()
    }

    fun loadBannerConfig() {
        // The hard cast throws if the registry returns null or a config of another type, and
        // inside the constructor that fails construction.
        bannerConfig = AdConfigRegistry.getInstance().getConfig(
            AdSdk.ADMOB,
            AdFormat.BANNER
        ) as AdMobBannerConfig
    }

    override fun clearView(view: Any?) = null


    override fun extractJsonData(adData: Any): JSONObject? {
        return adWrapper?.getMetaDataExtractor()?.getData() as? JSONObject
    }

    override fun getAdObject(
        adView: Any?,
        adContent: String?
    ): Any? = getController().loader?.getData()

    companion object {
        private fun createAdListener(adNetworkParams: AdSessionController) =
            AdListener(
                AdNetworkRequestParams(
                    eventBus = adNetworkParams.eventBus,
                    scope = adNetworkParams.scope,
                    adSdk = AdSdk.ADMOB,
                    classesToProxy = emptyList(),
                    adFormat = AdFormat.BANNER,
                    parentAdSource = adNetworkParams.mediatorExtraData.mediatorSdk,
                    adUnitId = adNetworkParams.mediatorExtraData.adLoadId,
                    metrics = AdMetrics()
                )
            )
    }

}
