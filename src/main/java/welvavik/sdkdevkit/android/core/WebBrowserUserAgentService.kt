package welvavik.sdkdevkit.android.core

import android.content.Context
import android.webkit.WebSettings

/**
 * Default [UserAgentService] implementation which resolves user agent from the system WebView.
 * Falls back to a hardcoded browser like UA when the WebView data is unavailable.
 *
 * @property context An Android [Context] used to resolve the WebView default UA.
 */
class WebBrowserUserAgentService(
    val context: Context,
) : UserAgentService {

    /**
     * Resolved on first invoke and cached, so WebView is queried once.
     */
    private val ua: String by lazy {
        val fallback =
            "Mozilla/5.0 (Linux; Android 12; Pixel 6 Build/SD1A.210817.023; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/94.0.4606.71 Mobile Safari/537.36"
        // getDefaultUserAgent can throw when WebView is missing or unavailable.
        try {
            WebSettings.getDefaultUserAgent(context)
        } catch (e: Exception) {
            fallback
        }
    }

    override operator fun invoke(): String {
        return ua
    }
}
