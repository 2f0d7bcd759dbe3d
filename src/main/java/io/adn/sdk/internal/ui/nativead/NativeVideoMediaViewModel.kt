/*
 * Drives a native video ad. Publisher media options and visibility changes become the video UI
 * state, player callbacks are forwarded to the video tracker and the measurement controller, and
 * the player instance is built or reused. The state flow seeded from the asset holds playback
 * position, mute, auto-play, engine and scale mode. The first positive playback position triggers
 * the base class's one-time rendered notification and impression. Only players made through the
 * factory are kept in savedPlayer, which low visibility pauses and destroy releases.
 */
package io.adn.sdk.internal.ui.nativead

import android.content.Context
import io.adn.sdk.internal.domain.diagnostic.DiagnosticReporter
import io.adn.sdk.internal.domain.model.ad.NativeAdAsset
import io.adn.sdk.internal.domain.model.ad.PlaybackProgress
import io.adn.sdk.internal.domain.model.ad.PlayerSource
import io.adn.sdk.internal.domain.model.ui.RenderingState
import io.adn.sdk.internal.domain.model.ui.VideoState
import io.adn.sdk.internal.domain.repository.AdVideoPlayer
import io.adn.sdk.internal.domain.repository.AdVideoPlayerFactory
import io.adn.sdk.internal.domain.repository.AdVideoTracker
import io.adn.sdk.internal.thirdparty.omsdk.VideoAdMeasurementController
import io.adn.sdk.internal.ui.common.design.view.SimplifiedVideoView
import io.adn.sdk.internal.ui.nativead.mapper.mapToNativeAdVideoUiState
import io.adn.sdk.internal.ui.nativead.state.NativeAdVideoUiState
import io.adn.sdk.internal.ui.utils.ViewVisibilityTracker
import io.adn.sdk.publisher.AdnMediaMute
import io.adn.sdk.publisher.AdnMediaScaleMode
import io.adn.sdk.publisher.AdnNativeMediaOptions
import io.adn.sdk.publisher.AdnNativePlayerEngine
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * ViewModel managing UI state and business logic for native video ads.
 *
 * Encapsulates all presentation layer concerns including:
 * - Video player lifecycle (creation, reuse, release)
 * - Playback position tracking and restoration
 * - Mute state management with ad measurement integration
 * - Visibility-based playback (pausing below the playback threshold)
 * - Progress tracking and measurement reporting
 *
 * @param asset The video ad asset configuration containing media properties
 * @param videoPlayerFactory Factory for creating video player instances
 * @param videoTracker Tracker for video analytics and progress reporting
 * @param adMeasurementController Controller for ad measurement session management
 * @param visibilityTracker Tracker for view visibility and area monitoring
 */
internal class NativeVideoMediaViewModel(
    val asset: NativeAdAsset.Media.Video,
    val videoPlayerFactory: AdVideoPlayerFactory,
    private val videoTracker: AdVideoTracker,
    private val adMeasurementController: VideoAdMeasurementController,
    diagnosticReporter: DiagnosticReporter,
    visibilityTracker: ViewVisibilityTracker = ViewVisibilityTracker(),
) : NativeMediaViewModel(asset, visibilityTracker, adMeasurementController, diagnosticReporter) {
    /**
     * Last factory-built player. It is reused when a shared Exo player is requested, paused when
     * visibility drops below the threshold, and released on destroy. Players from the default
     * engine path are never stored here.
     */
    private var savedPlayer: AdVideoPlayer? = null

    private val _uiState = MutableStateFlow(mapToNativeAdVideoUiState(asset))
    val uiState = _uiState.asStateFlow()

    // Default playback visibility threshold
    private var playbackVisibilityThreshold = 0.5f

    /**
     * The threshold starts at 0.5 and is replaced only by a value strictly between 0 and 1, so
     * null, 0, 1 or 1.2 leave the current value in place. Engine and scale mode are always copied
     * into the state.
     */
    override fun applyMediaOptions(options: AdnNativeMediaOptions) {
        options.playbackVisibilityThreshold
            ?.takeIf {
                it > 0F && it < 1F
            }?.let {
                playbackVisibilityThreshold = it
            }
        updateUiState {
            it.copy(
                playerEngine = options.playerEngine,
                scaleMode = options.scaleMode,
            ).run {
                // A custom mute setting turns off auto-play and applies its muted flag. The next
                // visibility callback still rewrites playAutomatically from the threshold.
                when (val muteState = options.muteState) {
                    is AdnMediaMute.Custom ->
                        copy(
                            playAutomatically = false,
                            isMuted = muteState.isMuted,
                        )

                    // Default mute keeps the mute and auto-play values already in state.
                    AdnMediaMute.Default ->
                        this
                }
            }
        }
    }

    /**
     * Handles visibility percentage changes and pauses playback when below the playback threshold.
     */
    override fun onViewVisiblePercentChanged(visiblePercent: Float) {
        // The base handles diagnostic show reporting with its own 1% threshold, independent of the
        // playback threshold used below.
        super.onViewVisiblePercentChanged(visiblePercent)

        // The comparison is strictly greater: with the default 0.5, a view at exactly 50% counts
        // as out of view and is paused.
        val isInViewVideo = visiblePercent > playbackVisibilityThreshold
        updateUiState {
            it.copy(playAutomatically = isInViewVideo)
        }

        if (!isInViewVideo) {
            // Only a stored player is paused; a player from the default engine path is not
            // reachable here.
            savedPlayer?.pause()
        }
    }

    /**
     * Handles video player render events.
     */
    fun onVideoRendered() {
        // Only marks rendering as successful for the base's diagnostics. The rendered notification
        // waits for playback progress.
        renderingState = RenderingState.Success
    }

    /**
     * Handles mute state changes.
     */
    fun onMuteToggle(isMuted: Boolean) {
        updateUiState {
            it.copy(isMuted = isMuted)
        }

        // The new value is recorded in state and reported to both trackers on every call, even
        // when it equals the previous one.
        videoTracker.trackMuteState(isMuted)
        adMeasurementController.trackMute(isMuted)
    }

    /**
     * Handles playback state changes and saves the position on pause.
     */
    fun onPlaybackStateChange(state: VideoState) {
        // Only pauses store a position; other states leave the saved position untouched.
        when (state) {
            is VideoState.Paused -> {
                savePlaybackPosition(state.positionMs)
            }
            else -> Unit
        }
    }

    /**
     * Handles video player progress updates.
     */
    fun onPlayerProgress(progress: PlaybackProgress) {
        if (progress.currentPosition > 0) {
            // Calling this on every positive tick is harmless because the base returns early after
            // the first call, so the impression is tracked once per view model.
            super.notifyMediaRendered()
        }

        // Zero positions are dropped by savePlaybackPosition, so progress at 0 cannot overwrite an
        // earlier saved position.
        savePlaybackPosition(progress.currentPosition)

        videoTracker.trackProgress(progress)
        adMeasurementController.trackPlaybackProgress(progress)
    }

    /**
     * Handles video buffering progress updates for diagnostic tracking.
     */
    fun onPlayerBufferingUpdate(positionSec: Double) {
        // Feeds the buffering position into the show diagnostic builder, which the base resets
        // each time the view becomes visible.
        diagnosticAdShow.updateBufferingPosition(positionSec)
    }

    /**
     * Creates or retrieves a video player instance.
     * Reuses the saved player when the Exo engine requests a shared player.
     */
    fun createVideoPlayer(
        context: Context,
        source: PlayerSource,
        playerEngine: AdnNativePlayerEngine,
        scaleMode: AdnMediaScaleMode,
        initialPlaybackPosition: Long,
        initialMuteState: Boolean,
        initialPlaybackState: Boolean,
        onFirstFrameRendered: () -> Unit,
        onPlayerStateChanged: (VideoState) -> Unit,
        onProgressChanged: (PlaybackProgress) -> Unit,
        onBufferingUpdate: (Double) -> Unit,
        onError: (String) -> Unit,
    ): AdVideoPlayer =
        if (playerEngine is AdnNativePlayerEngine.Default && source is PlayerSource.Local) {
            // A default engine with a local file gets a looping view built directly, without a
            // buffering callback. It is not stored in savedPlayer, so it is neither reused nor
            // released by releasePlayer.
            createDefaultVideoPlayer(
                context = context,
                source = source,
                scaleMode = scaleMode,
                initialPlaybackPosition = initialPlaybackPosition,
                initialMuteState = initialMuteState,
                initialPlaybackState = initialPlaybackState,
                onFirstFrameRendered = onFirstFrameRendered,
                onPlayerStateChanged = onPlayerStateChanged,
                onProgressChanged = onProgressChanged,
                onError = onError,
            )
        } else {
            // Every other case goes through the factory, including the default engine with a
            // non-local source.
            createExoVideoPlayer(
                source = source,
                playerEngine = playerEngine,
                scaleMode = scaleMode,
                initialPlaybackPosition = initialPlaybackPosition,
                initialMuteState = initialMuteState,
                initialPlaybackState = initialPlaybackState,
                onFirstFrameRendered = onFirstFrameRendered,
                onPlayerStateChanged = onPlayerStateChanged,
                onProgressChanged = onProgressChanged,
                onBufferingUpdate = onBufferingUpdate,
                onError = onError,
            )
        }

    private fun createDefaultVideoPlayer(
        context: Context,
        source: PlayerSource.Local,
        scaleMode: AdnMediaScaleMode,
        initialPlaybackPosition: Long,
        initialMuteState: Boolean,
        initialPlaybackState: Boolean,
        onFirstFrameRendered: () -> Unit,
        onPlayerStateChanged: (VideoState) -> Unit,
        onProgressChanged: (PlaybackProgress) -> Unit,
        onError: (String) -> Unit,
    ): AdVideoPlayer =
        SimplifiedVideoView(
            context = context,
            filePath = source.filePath,
            initialPlaybackPosition = initialPlaybackPosition,
            initialMuteState = initialMuteState,
            initialPlaybackState = initialPlaybackState,
            loopPlayback = true,
            scaleMode = scaleMode,
            onFirstFrameRendered = onFirstFrameRendered,
            onPlayerStateChanged = onPlayerStateChanged,
            onProgressChanged = onProgressChanged,
            onError = onError,
        )

    private fun createExoVideoPlayer(
        source: PlayerSource,
        playerEngine: AdnNativePlayerEngine,
        scaleMode: AdnMediaScaleMode,
        initialPlaybackPosition: Long,
        initialMuteState: Boolean,
        initialPlaybackState: Boolean,
        onFirstFrameRendered: () -> Unit,
        onPlayerStateChanged: (VideoState) -> Unit,
        onProgressChanged: (PlaybackProgress) -> Unit,
        onBufferingUpdate: (Double) -> Unit,
        onError: (String) -> Unit,
    ): AdVideoPlayer {
        // For any engine that is not Exo, both flags come out false, so a new player is built on
        // each call.
        val exoEngine = playerEngine as? AdnNativePlayerEngine.Exo
        val useSharedPlayer = exoEngine?.useSharedPlayer == true
        val useTextureSurface = exoEngine?.useTextureSurface == true
        // The saved player is returned only when sharing is requested and it is not yet destroyed;
        // otherwise a new one is built. The trailing callbacks are passed by position, so their
        // order here must follow the factory's parameter order.
        return savedPlayer
            ?.takeIf { useSharedPlayer && !it.isDestroyed() }
            ?: videoPlayerFactory
                .createVideoPlayer(
                    source,
                    initialPlaybackPosition,
                    initialMuteState,
                    initialPlaybackState,
                    loopPlayback = true,
                    scaleMode = scaleMode,
                    useTextureSurface = useTextureSurface,
                    onFirstFrameRendered,
                    onPlayerStateChanged,
                    onBufferingUpdate,
                    onProgressChanged,
                    onError,
                ).also {
                    // Replaces the stored reference, so pausing, reuse and release all target the
                    // newest factory player.
                    savedPlayer = it
                }
    }

    /**
     * Handles click events and tracks the ad click.
     */
    override fun onClicked() {
        super.onClicked()
        // The base click handler does nothing, so only the measurement controller records the
        // click.
        adMeasurementController.trackAdClick()
    }

    private inline fun updateUiState(update: (NativeAdVideoUiState) -> NativeAdVideoUiState) {
        // MutableStateFlow.update retries on concurrent changes, so the lambda may run more than
        // once and should have no side effects.
        _uiState.update { update.invoke(it) }
    }

    /**
     * Saves the current playback position in the UI state.
     */
    private fun savePlaybackPosition(position: Long) {
        // Non-positive positions are ignored: 0 is skipped, while 12000 replaces the stored
        // position.
        if (position > 0) {
            updateUiState {
                it.copy(playbackPosition = position)
            }
        }
    }

    override fun destroy() {
        // The base stops the visibility tracker and the measurement session inside runCatching, so
        // an exception there still lets the player be released.
        super.destroy()
        releasePlayer()
    }

    /**
     * Releases the video player instance.
     */
    fun releasePlayer() {
        savedPlayer?.release()
        // Clearing the reference makes a later shared request build a fresh player and turns a
        // second call into a no-op.
        savedPlayer = null
    }
}
