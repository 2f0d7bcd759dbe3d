/*
 * Supplies the default privacy button slot, a BoxScope composable taking a Boolean and a click
 * callback, exactly as defaultPrivacyButton returns it.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast.render.compose

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable

internal object VastRendererDefaultVastRendererClosure6 {
    @Composable
    operator fun invoke(): @Composable BoxScope.(Boolean, () -> Unit) -> Unit {
        val f1: @Composable BoxScope.(Boolean, () -> Unit) -> Unit =
            defaultPrivacyButton()
        return f1
    }
}
