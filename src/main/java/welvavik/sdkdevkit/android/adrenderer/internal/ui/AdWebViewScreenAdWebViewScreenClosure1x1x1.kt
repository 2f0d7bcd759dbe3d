package welvavik.sdkdevkit.android.adrenderer.internal.ui

import androidx.compose.runtime.MutableState

// Forwards a close request only once closing is allowed.
internal class AdWebViewScreenAdWebViewScreenClosure1x1x1(
    private val canClose: MutableState<Boolean>,
    private val onClose: () -> Unit
) : () -> Unit {

    override fun invoke() {
        // Reads the state at call time, so a later enable takes effect.
        if (canClose.value) {
            onClose()
        }
    }
}
