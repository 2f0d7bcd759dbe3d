/*
 * Gives the SDK a mediated ad's details by reading the params' mediator extra data and the loader
 * stored in the params. Both are read on first use and cached, so later changes to those params
 * fields go unseen. clear and destroy pass their cleanup on to the cached objects.
 */
package p.haeg.mediation

import android.app.Activity
import android.view.ViewGroup

import com.mibefen.sdk.engine.AdSdk

import java.lang.ref.WeakReference

internal class MediatorAdWrapper(private val adViewRef: WeakReference<Any?>, private val adNetworkParams: AdNetworkParams) : AdNetworkWrapper2 {

    private val mediatorExtraDataLazy = lazy {
        adNetworkParams.mediatorExtraData
    }
    private val mediatorExtraData: MediatorExtraData get() = mediatorExtraDataLazy.value

    private val adapterLazy = lazy {
        // A loader that is not an AdDataHolder caches null. Then the metadata extractor and
        // adapter name are null, and the content is empty.
        adNetworkParams.loader as? AdDataHolder<*>
    }
    private val adapterInstance get() = adapterLazy.value

    override fun getAdView(): ViewGroup? = mediatorExtraData.adContainer as? ViewGroup

    override fun getAdUnitId(): String? = mediatorExtraData.adUnitId
    val adapterVersion: String? get() = mediatorExtraData.adapterVersion
    override fun getMetaDataExtractor(): AdMetaDataExtractor<*>? = adapterInstance
    val adapterName: String? get() = adapterInstance?.javaClass?.simpleName
    val adLoadId: String? get() = mediatorExtraData.adLoadId
    override fun getBannerSize(): AdFormatData = AdFormatData(mediatorExtraData.adFormat)
    override fun getMediatorSdk(): AdSdk = mediatorExtraData.mediatorSdk
    override fun getAdSdk(): AdSdk = mediatorExtraData.adNetworkSdk



    /**
     * The adObject argument is ignored; the markup comes from the cached loader, or is empty when
     * there is none.
     */
    override fun getAdContent(adObject: Any?): String {
        return adapterInstance?.getMarkup().orEmpty()
    }

    override fun getPlacementType(): AdPlacementType? = null
    override fun onAdLoaded(ad: Any?) {}

    val adNetworkName: String? get() = null
    val sdkVersion: String? get() = null
    override fun clear() {
        adViewRef.clear()
        adapterInstance?.clear()
        mediatorExtraData.clear()
    }

    override fun destroy() {
        adapterInstance?.release()
    }

    fun onAdClicked() {}

    override fun attachActivity(activity: Activity?) {}
}
