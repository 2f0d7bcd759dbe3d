package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

internal class AmazonBannerAdapter(adNetworkParams: AdNetworkParams) :
    AdNetworkAdapter(
        adNetworkParams,
        AdListener(
            AdNetworkRequestParams(
                adNetworkParams.eventBus, adNetworkParams.scope, AdSdk.AMAZON, listOf(),
                AdFormat.BANNER, adNetworkParams.mediatorExtraData.mediatorSdk, adNetworkParams.mediatorExtraData.adUnitId, AdMetrics()
            )
        ),
        false
    ) {

    private lateinit var config: AmazonBannerConfig

    init {
        loadAmazonConfig()
        initialize(adNetworkParams.adView, adNetworkParams.mediatorExtraData, null, LoadParams())
    }

    override fun createAdapter(adView: Any?, mediatorExtraData: MediatorExtraData?) {
        adapterState = AmazonAdapterState(
            mediatorExtraData,
            adNetworkParams.adView,
            eventBus,
            adNetworkParams.scope,
            config,
        )
    }

    private fun loadAmazonConfig() {
        config = AdConfigRegistry.getInstance().getAdNetworkConfig(AdSdk.AMAZON, AdFormat.BANNER) as AmazonBannerConfig
    }
}
