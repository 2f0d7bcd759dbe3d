/*
 * Acts as a no-argument callback: each call builds a new
 * AdWebViewScreenAdWebViewScreenClosure1x1x1 from canClose and onClose and runs it at once.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.ui

import androidx.compose.runtime.MutableState

internal class AdWebViewScreenAdWebViewScreenClosure1x2x1(
    private val canClose: MutableState<Boolean>,
    private val onClose: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        AdWebViewScreenAdWebViewScreenClosure1x1x1(canClose, onClose)()
    }
}
