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
) : AdBaseAdapter(classNameList,eventBus), AdNetworkWrapper {
    init {
        setAdReference(WeakReference(adObject))
    }

    override fun release() {
        super.release()
        extractor.clearAdData()
        mediatorExtraData.clear()
    }

    override fun getAdditionalData(): Nothing? {
        return null
    }

    override fun getAdSdk(): AdSdk {
        return AdSdk.GFP
    }

    override fun refreshConfig() {
        this.extractor.reloadConfig()
    }

    override fun getLoadType(): LoadType? {
        return this.extractor.getCreativeType()
    }

    override fun getAdView(): ViewGroup? {
        return mediatorExtraData.adContainer as? ViewGroup
    }

    override fun getAdUnitId(): String {
        return mediatorExtraData.adUnitId
    }

    override fun getAdContentText(): String? {
        return this.extractor.getSecondaryContentText()
    }

    override fun getExtractor(): DataHolder<*>? {
        return extractor
    }

    override fun getPlacementType(): AdPlacementType? {
        return this.extractor.getAdPlacementType()
    }

    override fun getAdMarkupText(): String? {
        return this.extractor.getContentText()
    }

    override fun getSecondaryInfo(): Nothing? {
        return null
    }

    override fun hasCustomHandling(): Boolean {
        return true
    }

    override fun onAdLoaded(data: Any?) {
        getAdReference()?.let { reference ->
            this.extractor.attachAdView(reference)
        }
    }

    override fun getExtraInfo(): String? {
        return this.mediatorExtraData.extraInfo
    }

    override fun getAdFormatData(): AdFormatData {
        return mediatorExtraData.getAdSize(adFormat)
    }

    override fun getMediatorSdk(): AdSdk {
        return this.mediatorExtraData.mediatorSdk
    }

    override fun findCreativeId(objectToSearch: Any?): String? {
        return this.extractor.getCreativeId()
    }
}
