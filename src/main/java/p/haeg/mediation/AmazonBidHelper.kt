/*
 * Looks up the DTBAdResponse held by an InAppBidding object for a mediated ad unit. Both
 * getBidResponse overloads reduce their input to a format and a unit ID and end in fetchAmazonBid.
 * That function returns null when the DTBAdResponse class is absent, the bidding object is null,
 * or the stored object has another type; a null argument to either overload also gives null.
 */
package p.haeg.mediation

import com.amazon.device.ads.DTBAdResponse
import com.mibefen.sdk.engine.adformat.AdFormat
import com.mibefen.sdk.engine.adnetworks.inappbidding.InAppBidding

object AmazonBidHelper {
    fun getBidResponse(inAppBidding: InAppBidding?, mediatorExtraData: MediatorExtraData?): DTBAdResponse? {
        mediatorExtraData?.let {
            val format = mediatorExtraData.adFormat
            val id = mediatorExtraData.adUnitId
            return fetchAmazonBid(inAppBidding, format, id)
        }
        return null
    }


    fun getBidResponse(adNetworkParams: AdNetworkParams?): DTBAdResponse? {
        adNetworkParams?.let {
            return getBidResponse(adNetworkParams.bidding, adNetworkParams.mediatorExtraData)
        }
        return null
    }

    fun fetchAmazonBid(inAppBidding: InAppBidding?, adFormat: AdFormat, mediationAdUnitId: String?) = if (ClassUtils.isClassAvailable(
            "com.amazon.device.ads.DTBAdResponse")
    ) {
        inAppBidding?.getAmazonObject(adFormat, mediationAdUnitId) as? DTBAdResponse
    } else {
        null
    }


}
