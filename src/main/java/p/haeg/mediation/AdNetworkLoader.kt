package p.haeg.mediation

import com.mibefen.sdk.engine.adformat.AdDataType
import org.json.JSONObject
import java.lang.ref.WeakReference

/**
 * The data of an ad whose network has no data holder of its own: the ad object is searched (to the config's
 * "vast" depth) by reflection for the nearest VAST document, HTML markup or JSON payload it holds.
 */
class AdNetworkLoader(private val session: AdSessionController) : AdDataHolder<Any>() {

    private var vast: String? = null
    private var markup: String? = null
    private var json: JSONObject? = null

    val type: AdDataType
        get() = getDataType()

    fun setReference(ref: WeakReference<Any?>) {
        // A cleared reference skips attachAdView, so the data already found is kept.
        ref.get()?.let { attachAdView(WeakReference(it)) }
    }

    /** This holder, once the ad's data was found; null when there was none. */
    fun load(): AdNetworkLoader? = takeIf { getDataType() != AdDataType.UNKNOWN }

    fun loadAdData(): AdNetworkLoader? = load()

    override fun attachAdView(adView: WeakReference<Any>) {
        // This clears first, so a new ad never keeps the last ad's data, even when nothing is
        // found.
        clear()
        val ad = adView.get() ?: return
        val data = session.mediatorExtraData
        // The depth comes from the network's "vast" config, and is 5 when the config sets none.
        val depth = AdConfigRegistry.getSearchDepth(data.adNetworkSdk, data.adFormat, "vast") ?: DEFAULT_DEPTH
        // Only the walk's one result is kept: a JSONObject, or a string with "<vast" or "<html".
        // Anything else leaves all three null.
        when (val found = ReflectionUtils2.walk(ad, depth) { _, value -> value is JSONObject || kindOf(value) != null }?.value()) {
            is JSONObject -> json = found
            is String -> if (kindOf(found) == AdDataType.VAST) vast = found else markup = found
        }
    }

    private fun kindOf(value: Any): AdDataType? {
        val text = (value as? String)?.lowercase() ?: return null
        return when {
            // VAST is tested first, so text holding both tags counts as VAST. The text is
            // lowercased, so "<VAST" matches too.
            text.contains("<vast") -> AdDataType.VAST
            text.contains("<html") -> AdDataType.MRAID
            else -> null
        }
    }

    /**
     * The priority is the same as getDataType: VAST, then markup, then JSON. attachAdView sets at
     * most one of them.
     */
    override fun getData(): Any? = vast ?: markup ?: json

    override fun getDataType(): AdDataType = when {
        vast != null -> AdDataType.VAST
        markup != null -> AdDataType.MRAID
        json != null -> AdDataType.JSON
        else -> AdDataType.UNKNOWN
    }

    override fun getVastMarkup(): String? = vast

    override fun getMarkup(): String? = markup

    /**
     * An absent creative id gives an empty string, never null.
     */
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
