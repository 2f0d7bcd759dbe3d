/*
 * Builds the handler for an IronSource rewarded ad. It chooses a VAST loader for an ad already
 * shown and an IronSource JSON loader otherwise, and stores it on the params. When an ad view
 * exists, it also sets up a RewardedInterceptor over the params' event bus and scope. The loader's
 * data type then decides between a JSON and an MRAID handler.
 */
package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdDataType
import com.mibefen.sdk.engine.adformat.AdFormat
import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import java.lang.ref.WeakReference

class IronSourceRewardedFactory : AdNetworkFactory2 {

    override fun createAdapter(adNetworkParams: AdNetworkParams): AdNetworkHandler {

        // This is a hard cast: if the registry returns null or a different config type,
        // createAdapter throws instead of falling back.
        val rewardedConfig: RewardedAdConfig = AdConfigRegistry.getInstance()
            .getConfig(
                AdSdk.IRONSOURCE,
                AdFormat.REWARDED
            ) as RewardedAdConfig

        val loader = if (adNetworkParams.isShown) {
            VastAdData(AdFormat.REWARDED).also {
                // A shown ad is tracked through params.extra, while the JSON loader below uses
                // params.adView.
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
        // A rewarded ad blocked (closed before its end) still gives the user its reward: the network's listener hears it
        adNetworkParams.adView?.let { ad ->
            RewardedInterceptor.create(
                MediationRewardInterceptorParams(
                    WeakReference(ad), adNetworkParams.eventBus, adNetworkParams.scope,
                    AdConfig(RefGenericConfigAdNetworksDetails()), null
                )
            )
        }

        // Any data type other than JSON, including VAST from the shown-ad loader, gets the MRAID
        // handler.
        return if (loader.getDataType() == AdDataType.JSON) {
            JsonAdNetworkHandler(adNetworkParams)
        } else {
            MraidAdNetworkHandler(adNetworkParams)
        }
    }
}
