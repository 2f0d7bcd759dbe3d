/*
 * Defines the player that the Compose helpers drive: mute and source can be set, StateFlows expose
 * state, and play, pause and seek are the controls.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast.render.compose

import android.view.View
import kotlinx.coroutines.flow.StateFlow
import welvavik.sdkdevkit.android.adrenderer.Destroyable
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.PlaybackProgress

internal interface VideoPlayer: Destroyable {
    var isMute: Boolean
    val isPlaying: StateFlow<Boolean>
    var uriSource: String
    /**
     * This is nullable, so callers must cope with a player that has no view.
     */
    val playerView: View?
    val renderedFirstFrame: StateFlow<Boolean>
    val lastError: StateFlow<String?>
    val playbackProgress: StateFlow<PlaybackProgress>

    fun pause()

    fun play()

    fun seekTo(positionMillis: Long)
}
