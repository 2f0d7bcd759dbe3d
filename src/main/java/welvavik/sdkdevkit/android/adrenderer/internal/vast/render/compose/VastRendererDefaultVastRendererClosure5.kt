/*
 * Supplies the default call-to-action slot, a BoxScope composable taking a Boolean and a click
 * callback, as returned by defaultCTAButton.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast.render.compose

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable

internal object VastRendererDefaultVastRendererClosure5 {
    @Composable
    operator fun invoke(): @Composable BoxScope.(Boolean, () -> Unit) -> Unit {
        val f1: @Composable BoxScope.(Boolean, () -> Unit) -> Unit =
            defaultCTAButton()
        return f1
    }
}
