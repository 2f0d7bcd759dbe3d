package p.haeg.mediation

import android.app.Activity
import android.view.ViewGroup

import com.mibefen.sdk.engine.AdSdk

import java.lang.ref.WeakReference

internal class MediatorAdWrapper(private val adViewRef: WeakReference<Any?>, private val adNetworkParams: AdNetworkParams) : MediatedAdBase(), AdNetworkDataProvider {

    private val mediatorExtraDataLazy = lazy {
        adNetworkParams.mediatorData
    }
    private val mediatorExtraData: MediatorExtraData get() = mediatorExtraDataLazy.value

    private val adapterLazy = lazy {
        adNetworkParams.loader as? AdDataHolder<*>
    }
    private val adapterInstance get() = adapterLazy.value

    override val adContainer: ViewGroup? get() = mediatorExtraData.adContainer as? ViewGroup

    override val adUnitId: String get() = mediatorExtraData.adUnitId
    override val adapterVersion: String? get() = adapterInstance?.getAdapterVersion()
    override val adapter: AdMetaDataExtractor<*>? get() = adapterInstance
    override val adapterName: String? get() = adapterInstance?.getAdapterName()
    override val adLoadId: String? get() = mediatorExtraData.adLoadId
    override val adIdentifier: AdFormatData get() = mediatorExtraData.getAdSpecs(mediatorExtraData.adFormat)
    override val mediatorSdk: AdSdk get() = mediatorExtraData.mediatorSdk
    override val adNetworkSdk: AdSdk get() = mediatorExtraData.adNetworkSdk



    override fun getAdDataString(objectToSearch: Any?): String {
        return adapterInstance?.getAdMarkup().orEmpty()
    }

    override val customView: AdPlacementType? get() = null
    override fun onAdLoaded(adData: Any?) {}

    override val adNetworkName: String? get() = null
    override val sdkVersion: String? get() = null
    override fun clearAdData() {
        adViewRef.clear()
        adapterInstance?.clearData()
        mediatorExtraData.release()
    }

    override fun destroyAdapter() {
        adapterInstance?.cleanup()
    }

    override fun onAdClicked() {}

    override fun onActivityAttached(activity: Activity) {}
}
