package p.haeg.mediation

import com.mibefen.sdk.engine.adformat.AdDataType
import com.mibefen.sdk.engine.adformat.AdFormat

import java.lang.ref.WeakReference

class AdNetworkHandlerFactory : AdLoader {

    /**
     * Creates the ad network handler for the given ad.
     * @param adNetworkParams AdNetwork parameters of the given ad.
     * @return Matching ad network handler.
     */
    override fun createHandler(
        adNetworkParams: AdNetworkParams,
    ): AdNetworkHandler? {
        val adDataHolder = if (adNetworkParams.isShown)
            AdContent(AdFormat.INTERSTITIAL)
        else
            SdkAdData(adNetworkParams.mediatorData.mediatorSdk)

        adDataHolder.loadAdData(WeakReference(if (adNetworkParams.isShown) adNetworkParams.extra else adNetworkParams.adView))

        adDataHolder.getMediationBridge()?.let {
            adNetworkParams.bridge = it
        } ?: run {
            adNetworkParams.loader = adDataHolder

            @Suppress("WHEN_ENUM_CAN_BE_NULL_IN_JAVA")
            return when (adDataHolder.getDataType()) {
                AdDataType.MRAID -> MraidAdNetworkHandler(adNetworkParams)
                AdDataType.VAST -> VastAdNetworkHandler(adNetworkParams)
                AdDataType.JSON -> JsonAdNetworkHandler(adNetworkParams)
                AdDataType.UNKNOWN -> MraidAdNetworkHandler(adNetworkParams)
            }
        }

        return null
    }
}
