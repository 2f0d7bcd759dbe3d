/*
 * Adapts a Nimbus in-app bidding result to the adapter interface. Most values come from the
 * NimbusMetaDataExtractor, while unit id, view and mediator SDK come from the optional
 * MediatorExtraData. Once an ad loads, the extractor receives a weak reference to the InAppBidding
 * object. Release runs the base release first and then clears the extra data.
 */
package p.haeg.mediation

import android.view.ViewGroup
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.mibefen.sdk.engine.adnetworks.inappbidding.InAppBidding
import java.lang.ref.WeakReference

class NimbusInAppBiddingAdapter(
    private val inAppBidding: InAppBidding,
    val dataExtractor: NimbusMetaDataExtractor,
    val mediatorExtraData: MediatorExtraData?,
    val nativeFormat: AdPlacementType?,
    eventBus: EventBus?
) : AdBaseAdapter(null, eventBus), AdNetworkWrapper2 {

    /**
     * Ignores adObject and always answers with the extractor's search key.
     */
    override fun resolveAdId(adObject: Any?): String? {
        return dataExtractor.searchKey
    }

    override fun getAdUnitName(): String?
        = getCreativeName()

    override fun getAdSdk(): AdSdk?
        = AdSdk.NIMBUS

    override fun getAdFormat(): LoadType?
        = dataExtractor.loadPriority

    override fun clear() {
        //no-op for this adapter
    }

    override fun getAdView(): ViewGroup?
        = mediatorExtraData?.adObject as? ViewGroup

    /**
     * Falls back to an empty string when there is no extra data.
     */
    override fun getAdUnitId(): String
        = mediatorExtraData?.adUnitId ?: ""

    override fun getPlacementId(): String?
        = dataExtractor.placementName

    fun getCreativeName(): String?
        = dataExtractor.creativeName

    fun getMediatorPlacementId(): String?
        = mediatorExtraData?.adNetworkUnitId

    override fun getBannerSize(): AdFormatData?
        = AdFormatData(AdFormat.BANNER)

    override fun getMediatorSdk(): AdSdk
        = mediatorExtraData?.mediatorSdk ?: AdSdk.NONE

    val secondaryView: Void?
        get() = null

    val isRewarded: Boolean
        get() = false

    override fun getMetaDataExtractor(): AdMetaDataExtractor<*>
        = dataExtractor

    override fun getPlacementType(): AdPlacementType?
        = nativeFormat

    /**
     * The ad argument is not used; the extractor is pointed at the bidding object, which it holds
     * weakly.
     */
    override fun onAdLoaded(ad: Any?) {
        dataExtractor.attachAdView(WeakReference(inAppBidding))
    }

    override fun release() {
        super<AdBaseAdapter>.release()
        mediatorExtraData?.clear()
    }
}
