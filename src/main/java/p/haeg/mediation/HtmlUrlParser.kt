package p.haeg.mediation

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView

/** Helpers of the WebView pipeline: JS results, the WebView in a view tree, the WebView version, URLs in HTML. */
object HtmlUrlParser {

    /**
     * Matches http, https and protocol-relative URLs, up to whitespace, quotes, angle brackets,
     * parentheses or a backslash.
     */
    private val urlPattern = Regex("""(?:https?:)?//[^\s"'<>()\\]+""", RegexOption.IGNORE_CASE)
    private val chromeVersion = Regex("""Chrome/(\d+)""")

    /** A JS result that holds nothing. */
    @JvmStatic
    fun isNullResult(result: String?): Boolean =
        result.isNullOrBlank() || result == "null" || result == "\"null\"" || result == "undefined"

    /**
     * JS results arrive as JSON text, so a null may come quoted; an empty array, object or string
     * also counts as holding nothing.
     */
    @JvmStatic
    fun isNullOrEmpty(result: String?): Boolean =
        isNullResult(result) || result == "[]" || result == "{}" || result == "\"\""

    /** The view itself if a WebView, else the first WebView under it. */
    @JvmStatic
    fun findWebView(view: View?): WebView? {
        // Depth first with children in order: the first WebView found wins.
        if (view is WebView) return view
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                findWebView(view.getChildAt(i))?.let { return it }
            }
        }
        return null
    }

    /** The Chrome major version of a WebView user agent, 0 when unknown. */
    @JvmStatic
    fun parseWebViewVersion(userAgent: String?): Int =
        userAgent?.let { chromeVersion.find(it)?.groupValues?.get(1)?.toIntOrNull() } ?: 0

    /** The distinct URLs in a creative's HTML. */
    @JvmStatic
    fun parseUrls(html: String?, config: Any?): List<String> {
        if (html.isNullOrEmpty()) return emptyList()
        // Trailing punctuation is trimmed, so "//x.y/z." gives "//x.y/z"; duplicates keep their
        // first position.
        return urlPattern.findAll(html).map { it.value.trimEnd('.', ',', ';') }.distinct().toList()
    }
}
