package p.haeg.mediation

import android.view.ViewGroup
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import java.lang.ref.WeakReference

class BidMachineAdAdapter(
    adObject: Any,
    private val classNameList: List<String>?,
    private val adFormat: AdFormat,
    private val mediatorExtraData: MediatorExtraData,
    private val extractor: AdContentBase<Any>,
    eventBus: EventBus
) : AdBaseAdapter(classNameList, eventBus), AdNetworkWrapper {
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
        return AdSdk.BID_MACHINE
    }

    override fun refreshConfig() {
        extractor.reloadConfig()
    }

    override fun getLoadType(): LoadType {
        return extractor.getCreativeType()
    }

    override fun getAdView(): ViewGroup? {
        val extra = mediatorExtraData.adContainer
        return extra as? ViewGroup
    }

    override fun getAdUnitId(): String {
        return mediatorExtraData.adUnitId
    }

    override fun getAdContentText(): String? {
        return extractor.getContentText()
    }

    override fun getExtractor(): DataHolder<*>? {
        return extractor
    }

    override fun getPlacementType(): AdPlacementType {
        return extractor.getAdPlacementType()
    }

    override fun getAdMarkupText(): String? {
        return extractor.getContentText()
    }

    override fun getSecondaryInfo(): Nothing? {
        return null
    }

    override fun onAdLoaded(data: Any?) {
        getAdReference()?.let { reference ->
            this.extractor.attachAdView(reference)
        }
    }

    override fun getExtraInfo(): String? {
        return mediatorExtraData.extraInfo
    }

    override fun getAdFormatData(): AdFormatData {
        return mediatorExtraData.getAdSize(adFormat)
    }

    override fun getMediatorSdk(): AdSdk {
        return mediatorExtraData.mediatorSdk
    }

    override fun findCreativeId(objectToSearch: Any?): String? {
        return extractor.getCreativeId()
    }
}
