package p.haeg.mediation

import android.app.Activity
import android.view.ViewGroup
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.applovin.mediation.MaxAd
import java.lang.ref.WeakReference

class AppLovinNativeAdAdapter(adView: Any, val mediatorExtraData: MediatorExtraData) :
    BaseAdAdapter2() {

    private var adViewRef: WeakReference<Any>? = WeakReference(adView)
    private var nativeAdWrapper: NativeAdWrapper? = NativeAdWrapper(
        nativeAdapter,
        mediatorExtraData.mediatorSdk,
        AdFormat.NATIVE,
        mediatorExtraData.getExtra("placement_id")
    )

    override fun adPlacementType() = AdPlacementType.NATIVE_AD
    override fun adNetworkObject(): Nothing? = null
    override fun mediatorInfo(): String = mediatorExtraData.mediatorInfo
    override fun mediatorSdk(): AdSdk = mediatorExtraData.mediatorSdk
    override fun dataToSearch(objectToSearch: Any?): String = when {
        mediatorSdk() == AdSdk.MAX && !mediatorExtraData.searchData.isNullOrEmpty() -> {
            mediatorExtraData.searchData
        }
        else -> {
            nativeAdWrapper?.searchData() ?: ""
        }
    }

    override fun release() {
        adViewRef?.clear()
        adViewRef = null
        mediatorExtraData.clear()
        nativeAdWrapper?.destroy()
        nativeAdWrapper = null
    }

    override val mediatorName: AdSdk
        get() = AdSdk.APPLOVIN
    override fun adViewObject(): Nothing? = null
    override fun adListenerObject(): Nothing? = null
    override fun onAdShown() = Unit
    override fun adDetails(): String? = nativeAdWrapper?.details()
    override fun onAdLoaded(adapterObject: Any?) { nativeAdWrapper?.onAdLoaded(WeakReference(adapterObject))  }
    override fun attachActivity(activity: Activity?) {}
    override fun dataHolder(): DataHolder<Any>? = nativeAdWrapper
    override fun adViewGroup(): ViewGroup? = null

    override fun releaseAdWrapper() {
        nativeAdWrapper?.release()
    }

    override fun getAdUnitId(): String {
        return maxAd?.adUnitId ?: ""
    }

    private val maxAd: MaxAd?
        get() = adViewRef?.get() as? MaxAd

    private val nativeAdapter: NativeAdapter
        get() = AdConfigRegistry.getInstance().getAdapter(
            AdSdk.APPLOVIN,
            AdFormat.NATIVE
        ) as NativeAdapter

    override fun adFormatData(): AdFormatData {
        maxAd?.size?.let {
            return AdFormatData(it.width, it.height)
        }
        return AdFormatData(AdFormat.NATIVE)
    }
}
