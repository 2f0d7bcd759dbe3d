/*
 * Composable callable object that forwards the stored playing flag, optional playback progress and
 * colour straight to VastProgressBar. It ignores the AnimatedVisibilityScope argument and passes a
 * null progress through unchanged.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast.render.compose

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.PlaybackProgress

internal class VastRendererDefaultProgressBarClosure1x1(
    private val isPlaying: Boolean,
    private val progress: PlaybackProgress?,
    private val color: Color,
) {
    @Composable
    operator fun invoke(scope: AnimatedVisibilityScope) {
        VastProgressBar(isPlaying = this.isPlaying,
            progress = this.progress,
            color = this.color)
    }
}
