/*
 * Turns a five-argument renderer into a factory from Context to View. The web view, close delay,
 * close state and close callback are fixed when the object is built, and only the Context comes
 * from the caller.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.ui

import android.content.Context
import android.view.View
import android.webkit.WebView

import androidx.compose.runtime.MutableState

internal class AdWebViewScreenAdWebViewScreenClosure1x1(
    private val renderer: (Context, WebView, Int, MutableState<Boolean>, () -> Unit) -> View,
    private val webView: WebView,
    private val closeDelaySeconds: Int,
    private val canClose: MutableState<Boolean>,
    private val onClose: () -> Unit,
) : (Context) -> View {
    /**
     * The renderer does not get onClose itself; it gets a new
     * AdWebViewScreenAdWebViewScreenClosure1x1x1 wrapping canClose and onClose, built on each
     * invoke.
     */
    override fun invoke(it: Context) = renderer.invoke(
        it,
        webView,
        closeDelaySeconds,
        canClose,
        AdWebViewScreenAdWebViewScreenClosure1x1x1(canClose, onClose)
    )
}
