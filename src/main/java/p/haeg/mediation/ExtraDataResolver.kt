/*
 * Fetches an ad's prebid object from its in-app bidding source, keyed by the ad format and ad unit
 * id in the mediator extra data; a null params, bidding or extra data yields null.
 */
package p.haeg.mediation

import com.mibefen.sdk.engine.adnetworks.inappbidding.InAppBidding

object ExtraDataResolver {

    fun resolveFromParams(
        adNetworkParams: AdNetworkParams?
    ): Any? {
        return adNetworkParams?.let {
            resolvePrebidObject(it.bidding, it.mediatorExtraData)
        }
    }

    fun resolvePrebidObject(
        inAppBidding: InAppBidding?,
        mediatorExtraData: MediatorExtraData?
    ): Any? {
        if (inAppBidding == null || mediatorExtraData == null) return null
        return mediatorExtraData.let {
            inAppBidding.getPrebidObject(it.adFormat, it.adUnitId)
        }
    }
}
