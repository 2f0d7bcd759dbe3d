/*
 * Shows a video player's view in Compose and keeps playback in step with its inputs and the
 * lifecycle. The player is built once per uuid and its view once per player. Separate effects
 * apply the mute flag and play or pause whenever those flags change.
 */
package io.adn.sdk.internal.ui.common.design.compose

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import io.adn.sdk.internal.domain.repository.AdVideoPlayer
import io.adn.sdk.internal.ui.common.lifecycle.ObserveLifecycle

@Composable
internal fun AdVideoPlayer(
    modifier: Modifier = Modifier,
    uuid: String,
    playerFactory: () -> AdVideoPlayer,
    playAutomatically: Boolean,
    isMute: Boolean,
    releaseOnDispose: Boolean
) {
    val player = remember(uuid) { playerFactory() }

    // Keyed on the player, so the view is fetched again only when the uuid yields a new player.
    val playerView = remember(player) { player.getPlayerView() }

    LaunchedEffect(isMute) {
        player.setMute(isMute)
    }

    LaunchedEffect(playAutomatically) {
        if (playAutomatically) {
            player.play()
        } else {
            player.pause()
        }
    }

    // Foreground applies the same play-or-pause choice as the effect above, so returning to the
    // app does not start a video whose playAutomatically is false.
    ObserveLifecycle(
        onForeground = { if (playAutomatically) player.play() else player.pause() },
        onBackground = { player.pause() },
        onDispose = { if (releaseOnDispose) player.release() }
    )

    AndroidView(
        factory = { playerView },
        modifier = modifier.fillMaxSize()
    )
}
