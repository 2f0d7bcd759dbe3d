package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import org.json.JSONObject
import java.lang.ref.WeakReference

/**
 * A native ad as the verification pipeline sees it: its network, mediator and unit ids from [mediatorExtraData],
 * and the [loader] that read the ad's data (its creative id and content).
 */
class NativeAdWrapper @JvmOverloads constructor(
    private val mediatorExtraData: MediatorExtraData,
    private val loader: AdDataHolder<Any>? = null
) : AdDataHolder<Any>(), AdDataHolder2 {

    /**
     * The placement id, as a string, becomes the ad unit id; with no loader, data is null.
     */
    constructor(nativeAdapter: NativeAdapter?, adSdk: AdSdk, adFormat: AdFormat, placementId: Any?) :
            this(MediatorExtraData(adSdk, null, adFormat, placementId?.toString()))

    override fun getAdSdk(): AdSdk = mediatorExtraData.adNetworkSdk

    override fun getMediatorSdk(): AdSdk = mediatorExtraData.mediatorSdk

    override fun getAdUnitId(): String? = mediatorExtraData.adUnitId

    override fun getPlacementId(): String? = mediatorExtraData.adNetworkUnitId

    override fun getMetaDataExtractor(): AdMetaDataExtractor<*>? = loader

    /**
     * An empty creative id reads as no id.
     */
    override fun resolveAdId(adObject: Any?): String? = getCreativeId().takeIf { it.isNotEmpty() }

    /**
     * The loader's non-empty creative id wins, then the description's, else "".
     */
    override fun getCreativeId(): String =
        loader?.getCreativeId()?.takeIf { it.isNotEmpty() } ?: mediatorExtraData.creativeId.orEmpty()

    /**
     * Only JSONObject data yields content; any other type gives null.
     */
    override fun getNativeContent(): String? = (getData() as? JSONObject)?.toString()

    override fun attachAdView(adView: WeakReference<Any>) {
        loader?.attachAdView(adView)
    }

    override fun getData(): Any? = loader?.getData()

    /**
     * Takes the ad or a WeakReference to it; null or a cleared reference attaches nothing.
     */
    override fun onAdLoaded(ad: Any?) {
        ((ad as? WeakReference<*>)?.get() ?: ad)?.let { attachAdView(WeakReference(it)) }
    }

    /** What identifies the ad in a search of the mediator's data: its search data, else its content. */
    fun searchData(): String = mediatorExtraData.searchData ?: getNativeContent().orEmpty()

    fun details(): String = JSONObject().apply {
        put("adNetwork", getAdSdk().name)
        put("mediator", getMediatorSdk().name)
        // A null unit id leaves the key out of the JSON.
        put("adUnitId", getAdUnitId())
        put("creativeId", getCreativeId())
    }.toString()

    /**
     * Releases only the loader; the description is kept.
     */
    override fun clear() {
        loader?.release()
    }

    override fun release() {
        // The supertype must be named, since more than one supertype of this class declares
        // release.
        super<AdDataHolder>.release()
    }

    override fun destroy() {
        // Releases this holder before dropping the description's ad references.
        release()
        mediatorExtraData.clear()
    }
}
