package p.haeg.mediation

import android.view.ViewGroup
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import java.lang.ref.WeakReference

/** A Vungle banner as the pipeline sees it: its view, and what its NativeAdData extracted (payload, creative id, HTML). */
class VungleBannerAdWrapper(
    adView: Any?,
    private val mediatorExtraData: MediatorExtraData?,
    private val requestParams: AdNetworkRequestParams,
    private val adFormat: AdFormat,
    private val adData: NativeAdData,
    private val eventBus: EventBus?
) : AdNetworkWrapper2 {

    /**
     * Weak, so the wrapper never keeps the ad view alive.
     */
    private val adRef = WeakReference(adView)

    override fun getAdSdk(): AdSdk = AdSdk.VUNGLE

    override fun getMediatorSdk(): AdSdk? = requestParams.parentAdSource

    /**
     * The id adData extracted wins over the request's.
     */
    override fun getAdUnitId(): String? = adData.getAdUnitId() ?: requestParams.adUnitId

    override fun getAdView(): ViewGroup? = adRef.get() as? ViewGroup

    override fun getBannerSize(): AdFormatData = AdFormatData(adFormat)

    override fun getMetaDataExtractor(): AdMetaDataExtractor<*> = adData

    override fun getPlacementType(): AdPlacementType? = adData.getNativeAdType()

    /**
     * adObject is ignored; an empty creative id becomes null.
     */
    override fun resolveAdId(adObject: Any?): String? = adData.getCreativeId().takeIf { it.isNotEmpty() }

    override fun getHtml(): String? = adData.getMarkup()

    override fun onAdLoaded(ad: Any?) {
        (ad ?: adRef.get())?.let { adData.attachAdView(WeakReference(it)) }
    }

    override fun clear() {
        adRef.clear()
        adData.clear()
    }
}
