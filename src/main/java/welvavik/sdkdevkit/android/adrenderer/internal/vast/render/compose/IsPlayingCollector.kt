/*
 * Reports each playing-state change to the latest callback and ties the player view's
 * keep-screen-on flag to it.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast.render.compose

import androidx.compose.runtime.State

internal class IsPlayingCollector(
    private val videoPlayer: VideoPlayer,
    private val currentIsPlaying: State<(Boolean) -> Unit>,
) {
    suspend operator fun invoke(playing: Boolean) {
        currentIsPlaying.value(playing)
        // The safe call skips this step while the player has no view.
        videoPlayer.playerView?.keepScreenOn = playing
    }
}
