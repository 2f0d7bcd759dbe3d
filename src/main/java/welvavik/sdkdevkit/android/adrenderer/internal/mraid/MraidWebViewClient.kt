package welvavik.sdkdevkit.android.adrenderer.internal.mraid

import android.content.Context
import android.webkit.RenderProcessGoneDetail
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import androidx.webkit.WebViewClientCompat
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The MRAID WebView's client: serves `mraid.js` from the assets, hands the script's `mraid://` commands to
 * [mraidJsCommandUrlSource], keeps every other navigation in the ad, and tells when the page has loaded or failed.
 */
internal class MraidWebViewClient(
    private val context: Context,
    private val mraidJsCommandUrlSource: MraidJsCommandUrlSource,
) : WebViewClientCompat() {

    private val _isLoaded = MutableStateFlow(false)
    val isLoaded: StateFlow<Boolean> = _isLoaded

    private val _hasUnrecoverableError = MutableStateFlow(false)
    val hasUnrecoverableError: StateFlow<Boolean> = _hasUnrecoverableError

    /**
     * Any request whose last path segment is mraid.js, from whatever host, gets the bundled asset.
     */
    override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? =
        if (request.url.lastPathSegment == "mraid.js") {
            WebResourceResponse("text/javascript", "utf-8", context.assets.open(MRAID_JS_ASSET))
        } else {
            null
        }

    @Suppress("OVERRIDE_DEPRECATION")
    override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
        if (url.startsWith("mraid://")) mraidJsCommandUrlSource.emit(url)
        return true
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        // Also called for a page that failed, so readers must check the error flag as well.
        _isLoaded.value = true
    }

    @Suppress("OVERRIDE_DEPRECATION")
    override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
        _hasUnrecoverableError.value = true
    }

    override fun onRenderProcessGone(view: WebView?, detail: RenderProcessGoneDetail?): Boolean {
        _hasUnrecoverableError.value = true
        // Returning true keeps the app alive after the renderer process dies; the flag marks this
        // WebView as unusable.
        return true
    }

    companion object {
        const val MRAID_JS_ASSET = "welvavik_mraid.js"
    }
}
