/*
 * Sets up an Amazon banner adapter whose base listener is fixed to AdSdk.AMAZON and
 * AdFormat.BANNER, and takes its bus, scope, mediator SDK and ad unit id from adNetworkParams.
 * Construction loads the config and then calls renderAd. bindAd wraps the controller's view, bus
 * and scope with that config.
 */
package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

internal class AmazonBannerAdapter(adNetworkParams: AdNetworkParams) :
    BannerAdapterBase(
        adNetworkParams,
        AdListener(
            AdNetworkRequestParams(
                adNetworkParams.eventBus, adNetworkParams.scope, AdSdk.AMAZON, listOf(),
                AdFormat.BANNER, adNetworkParams.mediatorExtraData.mediatorSdk, adNetworkParams.mediatorExtraData.adUnitId, AdMetrics()
            )
        ),
        false
    ) {

    /**
     * bindAd reads this lateinit field, and init assigns it before renderAd runs.
     */
    private lateinit var config: AmazonBannerConfig

    init {
        loadAmazonConfig()
        renderAd(adNetworkParams.adView, adNetworkParams.mediatorExtraData, null)
    }

    override fun bindAd(adView: Any?, mediatorExtraData: MediatorExtraData?) {
        adWrapper = AmazonAdapterState(
            mediatorExtraData,
            getController().adView,
            getEventBus(),
            getController().scope,
            config,
        )
    }

    private fun loadAmazonConfig() {
        // If the registry returns null or another config type, this cast throws during
        // construction.
        config = AdConfigRegistry.getInstance().getConfig(AdSdk.AMAZON, AdFormat.BANNER) as AmazonBannerConfig
    }
}
