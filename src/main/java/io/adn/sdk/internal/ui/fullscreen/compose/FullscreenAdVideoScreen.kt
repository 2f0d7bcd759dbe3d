/*
 * Renders a fullscreen video ad from the view model's UI state as a stack of layers: a full-size
 * player, a transparent touch layer, then an optional mute button, an optional progress bar and
 * the scene controls. Player callbacks go back into the view model, whose updated uiState
 * recomposes this screen. A local isPlaying flag mirrors the latest playback state for the
 * progress bar.
 */
package io.adn.sdk.internal.ui.fullscreen.compose

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import io.adn.sdk.internal.domain.model.ui.VideoState
import io.adn.sdk.internal.ui.common.design.compose.AdVideoPlayer
import io.adn.sdk.internal.ui.common.design.compose.MuteButton
import io.adn.sdk.internal.ui.common.design.compose.VideoProgressBar
import io.adn.sdk.internal.ui.common.model.ClickPosition
import io.adn.sdk.internal.ui.fullscreen.model.AdAssetUiState
import io.adn.sdk.internal.ui.fullscreen.model.BubbleOverlayState
import io.adn.sdk.internal.ui.fullscreen.model.UserInteractionType
import io.adn.sdk.internal.ui.fullscreen.viewmodel.FullscreenVideoSceneViewModel
import io.adn.sdk.internal.ui.utils.clickWithCoordinates
import io.adn.sdk.publisher.AdnClickElement

@Composable
internal fun FullscreenAdVideoScreen(
    model: FullscreenVideoSceneViewModel,
    modifier: Modifier = Modifier,
) {
    val uiState by model.uiState.collectAsState()
    // The asset must be the Video variant; any other variant makes this cast throw
    // ClassCastException.
    val adAsset = uiState.asset as AdAssetUiState.Video
    val config = adAsset.config
    // Starts false and changes only through onPlaybackStateChange, so it stays false until the
    // player reports its first state.
    var isPlaying by remember { mutableStateOf(false) }
    // For example, autoPlay true with a visible bubble overlay gives false, so the player starts
    // paused until the overlay is hidden.
    val shouldAutomaticallyPlay = adAsset.autoPlay && uiState.bubbleOverlayState is BubbleOverlayState.Hidden
    // Keyed on uuid, so the same lambda survives recompositions and the player factory below is
    // not rebuilt on every state change. A new ad uuid gives a fresh lambda.
    val onPlaybackStateChange = remember(uiState.uuid) {
        { state: VideoState ->
            isPlaying = state == VideoState.Playing
            model.onPlaybackStateChange(state)
        }
    }
    Box(
        modifier = modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart,
    ) {
        // With no player source, nothing is drawn here, but the touch layer and the controls are
        // still shown.
        adAsset.playerSource?.let { playerSource ->
            AdVideoPlayer(
                modifier = Modifier.matchParentSize(),
                uuid = uiState.uuid,
                playerFactory =
                    remember(adAsset, model, playerSource, shouldAutomaticallyPlay, onPlaybackStateChange) {
                        {
                            // The factory reads position, mute state and play state from the
                            // current asset, so a recreated player continues from the stored
                            // values.
                            model.createVideoPlayer(
                                source = playerSource,
                                initialPlaybackPosition = adAsset.playbackPosition,
                                initialMuteState = adAsset.isMuted,
                                initialPlaybackState = shouldAutomaticallyPlay,
                                onFirstFrameRendered = model::onDisplayed,
                                onPlayerStateChanged = onPlaybackStateChange,
                                onProgressChanged = model::onPlayerProgress,
                                onBufferingUpdate = model::onPlayerBufferingUpdate,
                                onError = model::onError,
                            )
                        }
                    },
                playAutomatically = shouldAutomaticallyPlay,
                isMute = adAsset.isMuted,
                releaseOnDispose = true,
            )
        }
        // Transparent click interceptor on top of the player
        Box(
            Modifier
                .matchParentSize()
                .clickWithCoordinates(AdnClickElement.MainMedia) { element, x, y ->
                    model.trackUserInteraction(UserInteractionType.Touch)
                    // Every touch is tracked, but a click-through is sent only when redirection is
                    // enabled.
                    if (adAsset.isRedirectionEnabled) {
                        model.onClickThrough(element, ClickPosition(x, y), true)
                    }
                },
        )

        if (config.muteConfig.enabled) {
            MuteButton(
                config = config.muteConfig,
                isEnabled = true,
                isMuted = adAsset.isMuted,
                onMuteChange = model::onMuteToggle,
            )
        }
        // The bar is drawn only when progress is non-null and the progress config is enabled.
        adAsset.playbackProgress?.takeIf { config.progressConfig.enabled }?.let { playBackProgress ->
            VideoProgressBar(
                config = config.progressConfig,
                isPlaying = isPlaying,
                progress = playBackProgress,
            )
        }
        // Drawn last in the Box, so the controls sit above the touch layer and receive their own
        // taps.
        FullscreenAdSceneControls(model, uiState)
    }
}
