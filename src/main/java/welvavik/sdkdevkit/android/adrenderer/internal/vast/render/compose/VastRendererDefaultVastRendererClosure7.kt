/*
 * Supplies the default progress bar slot, a BoxScope composable that receives a Boolean and the
 * current PlaybackProgress, by returning the result of defaultProgressBar.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast.render.compose

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.PlaybackProgress

internal object VastRendererDefaultVastRendererClosure7 {
    @Composable
    operator fun invoke(): @Composable BoxScope.(Boolean, PlaybackProgress) -> Unit {
        val f1: @Composable BoxScope.(Boolean, PlaybackProgress) -> Unit =
            defaultProgressBar()
        return f1
    }
}
