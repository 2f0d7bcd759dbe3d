/*
 * Tears down playback when the Compose effect is disposed.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast.render.compose

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.State
import kotlinx.coroutines.Job

internal class PlayerDisposableEffect(
    private val jobs: List<Job>,
    private val videoPlayer: VideoPlayer,
    private val currentIsPlaying: State<(Boolean) -> Unit>
) : DisposableEffectResult {

    override fun dispose() {
        // The jobs are cancelled before the player is destroyed, so their collectors are told to
        // stop first.
        jobs.forEach { it.cancel() }
        videoPlayer.destroy()
        // This false is reported directly because the job collecting isPlaying has already been
        // cancelled.
        currentIsPlaying.value(false)
    }
}
