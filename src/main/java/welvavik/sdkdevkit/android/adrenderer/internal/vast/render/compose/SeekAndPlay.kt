/*
 * Loads a URI into the player, moves it to a stored offset and then starts playback.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast.render.compose

import kotlinx.coroutines.CoroutineScope
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.ValueWrapper

internal class SeekAndPlay(
    private val videoPlayer: VideoPlayer,
    private val uri: String,
    private val seekToMillis: ValueWrapper<Long>
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        videoPlayer.uriSource = uri
        // The wrapper is read at invocation, so playback starts from its newest value.
        videoPlayer.seekTo(seekToMillis.value)   // seeks before play()
        videoPlayer.play()
    }
}
