/*
 * Supplies the default skip-with-countdown slot, a BoxScope composable taking a Boolean, an Int, a
 * nullable Int and a callback, from defaultAdSkipCountdownButton.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast.render.compose

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable

internal object VastRendererDefaultVastRendererClosure4 {
    @Composable
    operator fun invoke(): @Composable BoxScope.(Boolean, Int, Int?, () -> Unit) -> Unit {
        val f1: @Composable BoxScope.(Boolean, Int, Int?, () -> Unit) -> Unit =
            defaultAdSkipCountdownButton()
        return f1
    }
}
