/*
 * Supplies the default close-with-countdown slot, a BoxScope composable taking a Boolean, an Int,
 * another Boolean and two callbacks, taken unchanged from defaultAdCloseCountdownButton in the
 * shared ui package.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast.render.compose

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import welvavik.sdkdevkit.android.adrenderer.internal.ui.defaultAdCloseCountdownButton

internal object VastRendererDefaultVastRendererClosure3 {
    @Composable
    operator fun invoke(): @Composable BoxScope.(Boolean, Int, Boolean, () -> Unit, () -> Unit) -> Unit {
        val f1: @Composable BoxScope.(Boolean, Int, Boolean, () -> Unit, () -> Unit) -> Unit =
            defaultAdCloseCountdownButton()
        return f1
    }
}
