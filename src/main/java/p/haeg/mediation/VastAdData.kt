package p.haeg.mediation

import com.mibefen.sdk.engine.adformat.AdDataType
import com.mibefen.sdk.engine.adformat.AdFormat
import org.json.JSONObject
import java.lang.ref.WeakReference

/**
 * The creative of a full-screen ad as one string: the payload the session keeps once the ad showed (its
 * extra), or the markup a subclass finds in the network's ad object. It is told apart by its content: VAST
 * XML, a JSON ad response, or HTML/MRAID markup.
 */
open class VastAdData @JvmOverloads constructor(private val format: AdFormat? = null) : AdDataHolder<Any>() {

    private var content: String? = null
    private var json: JSONObject? = null
    private var dataType = AdDataType.UNKNOWN

    override fun attachAdView(adView: WeakReference<Any>) {
        // The object's toString() is taken as the creative. A cleared reference keeps the earlier
        // data.
        parse(adView.get()?.toString())
    }

    /** Keeps [raw] as the ad's creative, of the type its content shows. */
    fun parse(raw: String?) {
        // Blank or null input returns early, keeping any earlier creative.
        val text = raw?.trim()?.takeIf { it.isNotEmpty() } ?: return
        content = text
        // Only text starting with "{" is tried as JSON. If parsing fails, the text falls through
        // to VAST or MRAID.
        json = if (text.startsWith("{")) parseJsonOrNull(text) else null
        dataType = when {
            json != null -> AdDataType.JSON
            // Whatever is neither JSON nor VAST counts as MRAID, plain text included.
            text.startsWith("<?xml") || text.contains("<VAST", ignoreCase = true) -> AdDataType.VAST
            else -> AdDataType.MRAID
        }
    }

    /** The first markup within [md] of [target]: a VAST document, else an HTML page. */
    fun findMarkup(source: AdDataSource, target: Any?, md: Int?): String? =
        (ReflectionUtils2.findString(source, target, "<VAST", md) ?: ReflectionUtils2.findString(source, target, "<html", md))
            ?.value() as? String

    fun isVast(): Boolean = dataType == AdDataType.VAST

    /**
     * Parsed JSON wins over the raw text.
     */
    override fun getData(): Any? = json ?: content

    override fun getDataType(): AdDataType = dataType

    override fun getCreativeType(): LoadType = when (dataType) {
        AdDataType.VAST -> LoadType.VIDEO
        AdDataType.MRAID -> LoadType.HTML
        AdDataType.JSON -> LoadType.NORMAL
        else -> LoadType.UNKNOWN
    }

    /**
     * Interstitial VAST or MRAID, and rewarded MRAID, have no placement type.
     */
    override fun getNativeAdType(): AdPlacementType? = when {
        format == AdFormat.REWARDED && dataType == AdDataType.VAST -> AdPlacementType.REWARDED_AD_VAST
        format == AdFormat.REWARDED && dataType == AdDataType.JSON -> AdPlacementType.REWARDED_AD_JSON
        format == AdFormat.INTERSTITIAL && dataType == AdDataType.JSON -> AdPlacementType.INTERSTITIAL_AD_JSON
        else -> null
    }

    override fun getCreativeId(): String =
        json?.let { it.optString("crid").ifEmpty { it.optString("creativeId") } } ?: ""

    /**
     * Null unless the creative is MRAID, even when content is set.
     */
    override fun getMarkup(): String? = content.takeIf { dataType == AdDataType.MRAID }

    override fun getVastMarkup(): String? = content.takeIf { dataType == AdDataType.VAST }

    override fun clear() {
        content = null
        json = null
        dataType = AdDataType.UNKNOWN
    }
}
