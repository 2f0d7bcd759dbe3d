/*
 * Hosts MRAID ad HTML in a hidden, locked-down WebView whose load state is tracked by an
 * MraidWebViewClient built from the given MraidJsCommandUrlSource. The client's isLoaded and
 * hasUnrecoverableError flows are exposed directly, so observers and loadHtml see the same state.
 * Callers run loadHtml from a coroutine; it loads on the main thread and suspends until either
 * flag turns true. destroy swaps in an empty client after tearing down the view.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.mraid

import android.content.Context
import android.util.Log
import android.webkit.WebView

import androidx.webkit.WebViewClientCompat

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext

import welvavik.sdkdevkit.android.adrenderer.internal.BaseWebView
import welvavik.sdkdevkit.android.adrenderer.internal.loadDataWithDefaultBaseUrl

internal class MraidWebView(
    context: Context,
    mraidJsCommandUrlSource: MraidJsCommandUrlSource,
) : BaseWebView(context) {
    private val _webViewClient: MraidWebViewClient

    val isLoaded: StateFlow<Boolean>

    val hasUnrecoverableError: StateFlow<Boolean>

    init {
        // This call is static, so it turns off remote debugging for every WebView in the process,
        // not only this one.
        WebView.setWebContentsDebuggingEnabled(false)

        scrollBarStyle = WebView.SCROLLBARS_INSIDE_OVERLAY
        isHorizontalScrollBarEnabled = false
        isVerticalScrollBarEnabled = false
        isScrollContainer = false

        with(settings) {
            setSupportZoom(false)
            javaScriptEnabled = true
            domStorageEnabled = true
            allowFileAccess = false
            allowContentAccess = false
        }

        visibility = GONE

        // The client must exist before isLoaded and hasUnrecoverableError are assigned below,
        // since both fields read its flows.
        _webViewClient = MraidWebViewClient(context, mraidJsCommandUrlSource)

        setWebViewClient(_webViewClient)

        isLoaded = _webViewClient.isLoaded
        hasUnrecoverableError = _webViewClient.hasUnrecoverableError
    }

    override fun destroy() {
        super.destroy()
        // Any client callbacks that arrive after destroy go to this do-nothing client rather than
        // MraidWebViewClient.
        setWebViewClient(WebViewClientCompat())
    }

    /**
     * Returns true only for the first combined state where a flag is set, and only if that state
     * is loaded without error. For example, (true, false) gives true, and (true, true) gives
     * false.
     */
    suspend fun loadHtml(html: String): Boolean = coroutineScope {
        run {
            withContext(Dispatchers.Main) {
                // A thrown exception is only logged, and the method still waits on the flows
                // below.
                try {
                    loadDataWithDefaultBaseUrl(html)
                } catch (e: Exception) {
                    Log.e("MraidWebView", e.toString())
                }

                // Waits until the page has either finished loading or failed for good.
                val (loaded, error) = _webViewClient
                    .isLoaded
                    .combine(_webViewClient.hasUnrecoverableError) { loaded, error ->
                        loaded to error
                    }
                    .first { it.first || it.second }

                (loaded && !error)
            }
        }
    }

}
