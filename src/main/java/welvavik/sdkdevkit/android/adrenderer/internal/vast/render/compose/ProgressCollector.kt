/*
 * Passes each playback progress value to whichever callback the held State contains when the value
 * arrives.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast.render.compose

import androidx.compose.runtime.State
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.PlaybackProgress

internal class ProgressCollector(
    private val currentOnProgressChanged: State<(PlaybackProgress) -> Unit>
) {
    suspend operator fun invoke(progress: PlaybackProgress) {
        currentOnProgressChanged.value(progress)
    }
}
