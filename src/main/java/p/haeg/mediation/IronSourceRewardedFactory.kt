package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdDataType
import com.mibefen.sdk.engine.adformat.AdFormat
import java.lang.ref.WeakReference

class IronSourceRewardedFactory : AdNetworkFactory2 {

    override fun createAdapter(adNetworkParams: AdNetworkParams): AdNetworkHandler {

        val rewardedConfig: RewardedAdConfig = AdConfigRegistry.getInstance()
            .getConfig(
                AdSdk.IRONSOURCE,
                AdFormat.REWARDED
            ) as RewardedAdConfig

        val loader = if (adNetworkParams.isShown) {
            IronSourceRewardedData(AdFormat.REWARDED).also {
                it.setReference(WeakReference(adNetworkParams.extra))
            }
        } else {
            IronSourceRewardedJsonAd(
                config = rewardedConfig,
                mediationSdk = adNetworkParams.mediatorData.mediatorSdk,
                adFormat = AdFormat.REWARDED,
                placementId = adNetworkParams.mediatorData.getParam("placement_id")
            ).also {
                it.setReference(WeakReference(adNetworkParams.adView))
            }
        }

        adNetworkParams.loader = loader

        return if (loader.type == AdDataType.JSON) {
            IronSourceJsonHandler(adNetworkParams)
        } else {
            IronSourceHandler(adNetworkParams)
        }
    }
}
