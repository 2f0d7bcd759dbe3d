package p.haeg.mediation

import android.view.ViewGroup
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.mibefen.sdk.engine.adnetworks.inappbidding.InAppBidding
import java.lang.ref.WeakReference

class NimbusInAppBiddingAdapter(
    private val inAppBidding: InAppBidding,
    override val dataExtractor: DataExtractor,
    val mediatorExtraData: MediatorExtraData?,
    override val nativeFormat: AdPlacementType?,
    eventBus: EventBus?
) : AdBaseAdapter(null, eventBus), AdNetworkWrapper2 {

    override fun getSearchKey(objectToSearch: Any?): String? {
        return dataExtractor.searchKey
    }

    override val adUnitName: String?
        get() = creativeName

    override val adSdk: AdSdk?
        get() = AdSdk.NIMBUS

    override val mediationData: AdLoadPriority?
        get() = dataExtractor.loadPriority

    override fun clear() {
        //no-op for this adapter
    }

    override val adView: ViewGroup?
        get() = mediatorExtraData?.view as? ViewGroup

    override val adUnitId: String
        get() = mediatorExtraData?.adUnitId ?: ""

    override val placementName: String?
        get() = dataExtractor.placementName

    override val creativeName: String?
        get() = dataExtractor.creativeName

    override val mediatorPlacementId: String?
        get() = mediatorExtraData?.placementId

    override val adFormatData: AdFormatData?
        get() = mediatorExtraData?.formatData(AdFormat.BANNER) ?: AdFormatData(AdFormat.BANNER)

    override val mediatorSdk: AdSdk
        get() = mediatorExtraData?.mediatorSdk ?: AdSdk.NONE

    override val secondaryView: Void?
        get() = null

    override val isRewarded: Boolean
        get() = false

    override fun onAdLoaded(adData: Any?) {
        dataExtractor.attachAdView(WeakReference(inAppBidding))
    }

    override fun release() {
        super.release()
        mediatorExtraData?.release()
    }
}
