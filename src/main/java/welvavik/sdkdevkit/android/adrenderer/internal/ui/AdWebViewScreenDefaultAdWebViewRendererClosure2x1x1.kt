/*
 * Holds the arguments for one AdWebViewRenderer call. When invoked during composition, it passes
 * them through unchanged together with the button from adCloseCountdownButton.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.ui

import android.webkit.WebView

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color

internal class AdWebViewScreenDefaultAdWebViewRendererClosure2x1x1(
    private val webView: WebView,
    private val closeDelaySeconds: Int,
    private val canClose: MutableState<Boolean>,
    private val onClose: () -> Unit,
    private val backgroundColor: Color,
    private val adCloseCountdownButton: @Composable () -> (@Composable BoxScope.(Boolean, Int, Boolean, () -> Unit, () -> Unit) -> Unit)?,
) {
    @Composable
    operator fun invoke() {
        // Only the button factory is evaluated here, again on each run of invoke. Every other
        // value is forwarded as stored.
        AdWebViewRenderer(
            webView = webView,
            closeDelaySeconds = closeDelaySeconds,
            canClose = canClose,
            onClose = onClose,
            backgroundColor = backgroundColor,
            AdCloseCountdownButton = adCloseCountdownButton(),
        )
    }
}
