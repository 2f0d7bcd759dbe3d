/*
 * Supplies the default mute button slot, a BoxScope composable taking two Booleans and a Boolean
 * callback, by returning what defaultMuteButton produces.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast.render.compose

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable

internal object VastRendererDefaultVastRendererClosure2 {
    @Composable
    operator fun invoke(): @Composable BoxScope.(Boolean, Boolean, (Boolean) -> Unit) -> Unit {
        val f1: @Composable BoxScope.(Boolean, Boolean, (Boolean) -> Unit) -> Unit =
            defaultMuteButton()
        return f1
    }
}
