/*
 * Video scene view model that adds video player handling on top of a shared scene controller, to
 * which it delegates every FullscreenSceneViewModel member. Player callbacks go in two directions:
 * to the optional video tracker, and into `sceneUiState` as new progress, position or mute values.
 * Views read that same flow through the read-only `uiState`. When playback finishes, the delegated
 * click state and the scene config decide whether the scene closes itself.
 */
package io.adn.sdk.internal.ui.fullscreen.viewmodel

import io.adn.sdk.internal.domain.model.ad.FullscreenAdScene
import io.adn.sdk.internal.domain.model.ad.PlaybackProgress
import io.adn.sdk.internal.domain.model.ad.PlayerSource
import io.adn.sdk.internal.domain.model.ui.VideoState
import io.adn.sdk.internal.domain.repository.AdVideoPlayer
import io.adn.sdk.internal.domain.repository.AdVideoPlayerFactory
import io.adn.sdk.internal.domain.repository.AdVideoTracker
import io.adn.sdk.internal.ui.fullscreen.model.AdAssetUiState
import io.adn.sdk.internal.ui.fullscreen.model.FullscreenAdSceneUiState
import io.adn.sdk.publisher.AdnMediaScaleMode

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

@Suppress("TooManyFunctions")
internal class FullscreenVideoSceneViewModel(
    private val videoScene: FullscreenAdScene.Video,
    private val videoPlayerFactory: AdVideoPlayerFactory,
    private val videoTracker: AdVideoTracker?,
    private val sceneController: FullscreenSceneViewModel,
    private val sceneUiState: MutableStateFlow<FullscreenAdSceneUiState<AdAssetUiState.Video>>
) : FullscreenSceneViewModel by sceneController {

    /**
     * Read-only view of the same flow, so every write through `sceneUiState` appears here.
     */
    val uiState: StateFlow<FullscreenAdSceneUiState<AdAssetUiState.Video>> =
        sceneUiState.asStateFlow()

    fun onPlayerProgress(progress: PlaybackProgress) {
        // A null tracker skips tracking, but the UI state is still updated.
        videoTracker?.trackProgress(progress)
        sceneUiState.update { state ->
            state.copy(
                asset = state.asset.copy(playbackProgress = progress)
            )
        }
    }

    fun onPlaybackStateChange(state: VideoState) {
        when (state) {
            is VideoState.Paused -> {
                // Only the position at pause is stored; playing and buffering states change
                // nothing.
                sceneUiState.update {
                    it.copy(
                        asset = it.asset.copy(
                            playbackPosition = state.positionMs
                        )
                    )
                }
            }
            VideoState.Finished -> {
                // When auto-close is not allowed, the scene stays open after the video ends.
                if (canAutoClose()) {
                    onClose(autoClose = true)
                }
            }
            else -> Unit
        }
    }

    fun onPlayerBufferingUpdate(positionSec: Double) {
        // Forwards to the delegated controller, which owns buffering tracking.
        trackBufferingPosition(positionSec = positionSec)
    }

    /**
     * Example: if the ad was not clicked and `autoCloseEnabled` is false, this returns false; a
     * click alone makes it true whatever the config says.
     */
    private fun canAutoClose(): Boolean =
        isAdClicked() || videoScene.config.autoCloseEnabled

    fun onMuteToggle(isMuted: Boolean) {
        videoTracker?.trackMuteState(isMuted)
        sceneUiState.update { state ->
            state.copy(
                asset = state.asset.copy(
                    isMuted = isMuted
                )
            )
        }
    }

    /**
     * Fixes the player options to no looping, Fit scaling and no texture surface, and passes the
     * callbacks straight through; the `onError` parameter shadows the delegated `onError`, so the
     * player gets the caller's lambda.
     */
    fun createVideoPlayer(
        source: PlayerSource,
        initialPlaybackPosition: Long,
        initialMuteState: Boolean,
        initialPlaybackState: Boolean,
        onFirstFrameRendered: () -> Unit,
        onPlayerStateChanged: (VideoState) -> Unit,
        onProgressChanged: (PlaybackProgress) -> Unit,
        onBufferingUpdate: (Double) -> Unit,
        onError: (String) -> Unit
    ): AdVideoPlayer = videoPlayerFactory.createVideoPlayer(
        source = source,
        initialPlaybackPosition = initialPlaybackPosition,
        initialMuteState = initialMuteState,
        initialPlaybackState = initialPlaybackState,
        loopPlayback = false,
        scaleMode = AdnMediaScaleMode.Fit,
        useTextureSurface = false,
        onFirstFrameRendered = onFirstFrameRendered,
        onPlayerStateChanged = onPlayerStateChanged,
        onBufferingUpdate = onBufferingUpdate,
        onProgressChanged = onProgressChanged,
        onError = onError
    )
}
