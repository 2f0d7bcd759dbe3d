/*
 * Adapts a native ad mediated through AppLovin to AdNetworkWrapper2, holding the ad view weakly
 * and handing metadata and content extraction to a NativeAdWrapper built from the registry's
 * AppLovin native config. onAdLoaded feeds the loaded object into the wrapper, and
 * getNativeContent and getAdContent read from it. release drops the view reference, extra data and
 * wrapper for good, while releaseAd only asks the wrapper to release.
 */
package p.haeg.mediation

import android.app.Activity
import android.view.ViewGroup
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.applovin.mediation.MaxAd
import java.lang.ref.WeakReference

class AppLovinNativeAdAdapter(adView: Any, val mediatorExtraData: MediatorExtraData) :
    AdNetworkWrapper2 {

    private var adViewRef: WeakReference<Any>? = WeakReference(adView)
    /**
     * Reads nativeAdapter during construction; this works because nativeAdapter is a getter with
     * no backing field, so being declared further down does not matter.
     */
    private var nativeAdWrapper: NativeAdWrapper? = NativeAdWrapper(
        nativeAdapter,
        mediatorExtraData.mediatorSdk,
        AdFormat.NATIVE,
        mediatorExtraData.getExtra("placement_id")
    )

    override fun getPlacementType() = AdPlacementType.NATIVE_AD
    fun adNetworkObject(): Nothing? = null
    override fun getExtraInfo(): String? = mediatorExtraData.mediatorInfo
    override fun getMediatorSdk(): AdSdk = mediatorExtraData.mediatorSdk
    /**
     * MAX mediation with non-empty searchData wins; otherwise the wrapper's search data is used,
     * or an empty string once the wrapper is null.
     */
    override fun getAdContent(adObject: Any?): String? = when {
        getMediatorSdk() == AdSdk.MAX && !mediatorExtraData.searchData.isNullOrEmpty() -> {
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

    override fun getAdSdk(): AdSdk
        = AdSdk.APPLOVIN
    fun adViewObject(): Nothing? = null
    fun adListenerObject(): Nothing? = null
    fun onAdShown() = Unit
    override fun getNativeContent(): String? = nativeAdWrapper?.details()
    override fun onAdLoaded(adapterObject: Any?) { nativeAdWrapper?.onAdLoaded(WeakReference(adapterObject))  }
    override fun attachActivity(activity: Activity?) {}
    override fun getMetaDataExtractor(): DataHolder<Any>? = nativeAdWrapper
    override fun getAdView(): ViewGroup? = null

    override fun releaseAd() {
        nativeAdWrapper?.release()
    }

    override fun getAdUnitId(): String {
        return maxAd?.adUnitId ?: ""
    }

    /**
     * Null when the view was collected or is not a MaxAd, so getAdUnitId returns an empty string
     * and getBannerSize falls back to the native format size.
     */
    private val maxAd: MaxAd?
        get() = adViewRef?.get() as? MaxAd

    private val nativeAdapter: NativeAdapter
        get() = AdConfigRegistry.getInstance().getConfig(
            AdSdk.APPLOVIN,
            AdFormat.NATIVE
        ) as NativeAdapter

    override fun getBannerSize(): AdFormatData {
        maxAd?.size?.let {
            return AdFormatData(it.width, it.height)
        }
        return AdFormatData(AdFormat.NATIVE)
    }
}
