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
            VastAdData(AdFormat.REWARDED).also {
                it.attachAdView(WeakReference(adNetworkParams.extra))
            }
        } else {
            IronSourceRewardedJsonAd(
                rewardedConfig,
                adNetworkParams.mediatorExtraData.mediatorSdk,
                AdFormat.REWARDED,
                adNetworkParams.mediatorExtraData.getExtra("placement_id") as? String
            ).also {
                it.attachAdView(WeakReference(adNetworkParams.adView))
            }
        }

        adNetworkParams.loader = loader

        return if (loader.getDataType() == AdDataType.JSON) {
            JsonAdNetworkHandler(adNetworkParams)
        } else {
            MraidAdNetworkHandler(adNetworkParams)
        }
    }
}
