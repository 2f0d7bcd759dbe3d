/*
 * Wraps a GFP ad object behind the shared network adapter interface. Questions about content,
 * namely markup, VAST, creative id, creative type and placement type, go to the injected
 * extractor. Container view, ad unit id, extra info and mediator SDK are read from the
 * MediatorExtraData. The ad is stored as a weak reference and passed to the extractor in
 * onAdLoaded, so the extractor-backed getters describe the ad only after that call.
 */
package p.haeg.mediation

import android.view.ViewGroup
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import java.lang.ref.WeakReference

class GfpAdAdapter(
    adObject: Any,
    private val classNameList: List<String>?,
    private val adFormat: AdFormat,
    private val mediatorExtraData: MediatorExtraData,
    private val extractor: AdContentBase<Any>,
    eventBus: EventBus
) : AdBaseAdapter(classNameList,eventBus), AdNetworkWrapper2 {
    init {
        setAdReference(WeakReference(adObject))
    }

    override fun release() {
        // Base state is released before the extractor and the extra data are cleared.
        super<AdBaseAdapter>.release()
        extractor.clear()
        mediatorExtraData.clear()
    }

    override fun getExtras(): Nothing? {
        return null
    }

    override fun getAdSdk(): AdSdk {
        return AdSdk.GFP
    }

    fun refreshConfig() {
        this.extractor.reload()
    }

    override fun getAdFormat(): LoadType? {
        return this.extractor.getCreativeType()
    }

    override fun getAdView(): ViewGroup? {
        // Returns null when the container is absent or is not a ViewGroup.
        return mediatorExtraData.adContainer as? ViewGroup
    }

    override fun getAdUnitId(): String {
        // A missing ad unit id is reported as an empty string, never null.
        return mediatorExtraData.adUnitId ?: ""
    }

    override fun getVastContent(): String? {
        return this.extractor.getVastMarkup()
    }

    override fun getMetaDataExtractor(): AdMetaDataExtractor<*>? {
        return extractor
    }

    override fun getPlacementType(): AdPlacementType? {
        return this.extractor.getNativeAdType()
    }

    override fun getHtml(): String? {
        return this.extractor.getMarkup()
    }

    fun getSecondaryInfo(): Nothing? {
        return null
    }

    fun hasCustomHandling(): Boolean {
        return true
    }

    override fun onAdLoaded(data: Any?) {
        // If the weakly held ad has already been collected, nothing is attached, and the extractor
        // keeps its previous state.
        getAdReference()?.let { reference ->
            this.extractor.attachAdView(reference)
        }
    }

    override fun getExtraInfo(): String? {
        return this.mediatorExtraData.extraInfo?.toString()
    }

    override fun getBannerSize(): AdFormatData? {
        return AdFormatData(adFormat)
    }

    override fun getMediatorSdk(): AdSdk {
        return this.mediatorExtraData.mediatorSdk
    }

    /**
     * adObject is unused; the id is whatever the extractor holds from its attached ad.
     */
    override fun resolveAdId(adObject: Any?): String? {
        return this.extractor.getCreativeId()
    }
}
