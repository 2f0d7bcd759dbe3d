/*
 * Applies the mute flag fixed at construction to the player each time it is invoked.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast.render.compose

import kotlinx.coroutines.CoroutineScope

internal class MuteSetter(
    private val videoPlayer: VideoPlayer,
    private val isMute: Boolean
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        videoPlayer.isMute = isMute
    }
}
