/*
 * Builds the handler for one ad. It picks a data holder and attaches the right view to it. If the
 * holder offers a mediation bridge, the bridge is passed back through the params and no handler is
 * returned; otherwise the holder becomes the params' loader and its data type decides the handler.
 */
package p.haeg.mediation

import com.mibefen.sdk.engine.adformat.AdDataType
import com.mibefen.sdk.engine.adformat.AdFormat

import java.lang.ref.WeakReference

class AdNetworkHandlerFactory : AdNetworkFactory2 {

    /**
     * Creates the ad network handler for the given ad.
     * @param adNetworkParams AdNetwork parameters of the given ad.
     * @return Matching ad network handler.
     */
    override fun createAdapter(
        adNetworkParams: AdNetworkParams,
    ): AdNetworkHandler? {
        // Shown ads get an interstitial content holder fed by the params' extra object; all others
        // get the mediator SDK's holder fed by the ad view.
        val adDataHolder = if (adNetworkParams.isShown)
            AdContent(AdFormat.INTERSTITIAL)
        else
            SdkAdData(adNetworkParams.mediatorExtraData.mediatorSdk)

        (if (adNetworkParams.isShown) adNetworkParams.extra else adNetworkParams.adView)?.let { adDataHolder.attachAdView(WeakReference(it)) }

        // Storing the bridge yields Unit, not null, so the run block and its handler choice happen
        // only when no bridge exists.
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
