package p.haeg.mediation

import com.mibefen.sdk.engine.adformat.AdDataType
import org.json.JSONObject
import java.lang.ref.WeakReference

/**
 * The data of an ad whose network has no data holder of its own: the ad object is searched (to the config's
 * "vast" depth) for a VAST document, else for an HTML markup or a JSON payload, by reflection.
 */
class AdNetworkLoader(private val session: AdSessionController) : AdDataHolder<Any>() {

    private var vast: String? = null
    private var markup: String? = null
    private var json: JSONObject? = null

    val type: AdDataType
        get() = getDataType()

    fun setReference(ref: WeakReference<Any?>) {
        ref.get()?.let { attachAdView(WeakReference(it)) }
    }

    /** This holder, once the ad's data was found; null when there was none. */
    fun load(): AdNetworkLoader? = takeIf { getDataType() != AdDataType.UNKNOWN }

    fun loadAdData(): AdNetworkLoader? = load()

    override fun attachAdView(adView: WeakReference<Any>) {
        clear()
        val ad = adView.get() ?: return
        val data = session.mediatorExtraData
        val depth = AdConfigRegistry.getSearchDepth(data.adNetworkSdk, data.adFormat, "vast") ?: DEFAULT_DEPTH
        vast = ReflectionUtils2.findString(AdDataSource.UNCACHEABLE, ad, "<VAST", depth)?.value() as? String
        if (vast != null) return
        val html = ReflectionUtils2.findString(AdDataSource.UNCACHEABLE, ad, "<html", depth)?.value() as? String
        if (html != null) {
            markup = html
            return
        }
        json = (ReflectionUtils2.findResult(AdDataSource.UNCACHEABLE, JSONObject::class.java, ad, depth)?.value() as? JSONObject)
    }

    override fun getData(): Any? = vast ?: markup ?: json

    override fun getDataType(): AdDataType = when {
        vast != null -> AdDataType.VAST
        markup != null -> AdDataType.MRAID
        json != null -> AdDataType.JSON
        else -> AdDataType.UNKNOWN
    }

    override fun getVastMarkup(): String? = vast

    override fun getMarkup(): String? = markup

    override fun getCreativeId(): String = session.mediatorExtraData.creativeId.orEmpty()

    override fun clear() {
        vast = null
        markup = null
        json = null
    }

    private companion object {
        const val DEFAULT_DEPTH = 5
    }
}
