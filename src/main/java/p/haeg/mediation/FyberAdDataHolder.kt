package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import java.lang.ref.WeakReference

/**
 * A Fyber rewarded ad's creative: within the ad's objects, the part of the placement's spot (when the
 * placement is known), then its VAST tag (plain or HTML-escaped) or its HTML, and the creative id.
 */
class FyberAdDataHolder(
    private val config: FyberAdConfig?,
    private val sdk: AdSdk,
    private val format: AdFormat,
    private val placement: String?,
    private val sources: FyberSourceSet,
) : VastAdData(format) {

    private var creativeId = ""

    override fun attachAdView(adView: WeakReference<Any>) {
        val md = config?.getObjectDetails()?.getActualMd(sdk, format)
        val ad = adView.get() ?: return
        // Without a placement, or when its spot isn't found, the whole ad is searched.
        val spot = placement?.let { ReflectionUtils2.findString(sources.adSpot, ad, it, md)?.container() } ?: ad
        // A plain VAST tag is preferred; an escaped one is unescaped before parsing, and HTML is
        // the last resort.
        val vast = ReflectionUtils2.findString(sources.vastTag, spot, "<VAST", md)?.value() as? String
            ?: (ReflectionUtils2.findString(sources.vastEscapedTag, spot, "&lt;VAST", md)?.value() as? String)?.let(::unescape)
        parse(vast ?: ReflectionUtils2.findString(sources.htmlViewTag, spot, "<html", md)?.value() as? String)
        // If the creative id string parses as JSON, its "crid" value is the id (empty when
        // absent); otherwise the string itself is.
        creativeId = (ReflectionUtils2.findString(sources.creativeId, spot, "crid", config?.getCidDetails()?.getActualMd(sdk, format))?.value() as? String)
            ?.let { parseJsonOrNull(it)?.optString("crid") ?: it } ?: ""
    }

    private fun unescape(text: String) =
        text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'").replace("&amp;", "&")

    /**
     * An empty id defers to the parsed creative's own.
     */
    override fun getCreativeId(): String = creativeId.ifEmpty { super.getCreativeId() }

    override fun clear() {
        super.clear()
        creativeId = ""
    }
}
