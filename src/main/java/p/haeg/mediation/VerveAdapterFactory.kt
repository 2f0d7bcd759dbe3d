/*
 * Picks the Verve handler for a session from the ad data type resolved from its view: VAST gets
 * VastAdNetworkHandler, and every other type gets HyBidBannerAdNetwork.
 */
package p.haeg.mediation

import com.mibefen.sdk.engine.adformat.AdDataType
import java.lang.ref.WeakReference

class VerveAdapterFactory(
    private val verveConfig: VerveConfig
) : AdNetworkFactory2 {

    override fun createAdapter(adNetworkParams: AdSessionController): AdHandler {
        val typeResolver = AdTypeResolver().apply { attach(WeakReference(adNetworkParams.adView)) }
        // The resolver is stored on the session as its bridge before the type is resolved.
        adNetworkParams.bridge = typeResolver
        return when (typeResolver.resolveType()) {
            AdDataType.VAST -> VastAdNetworkHandler(adNetworkParams)
            AdDataType.UNKNOWN, AdDataType.JSON, AdDataType.MRAID -> HyBidBannerAdNetwork(adNetworkParams,verveConfig)
        }
    }
}
