/*
 * Wraps one ExoPlayer, built from a config at construction, and turns its events into the config's
 * callbacks. A single listener records the last playback state and reports the first frame and the
 * end of playback at most once. It starts the progress tracker while playing and stops it
 * otherwise, and it passes state and loading changes to the optional buffering tracker. play,
 * pause and setMute act only while a player exists. release detaches the listener, frees the
 * player and clears the reference, after which isDestroyed returns true.
 */
package io.adn.sdk.internal.data.repository.player

import android.view.View
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import io.adn.sdk.internal.common.logger.Logger
import io.adn.sdk.internal.domain.model.ui.VideoState
import io.adn.sdk.internal.domain.repository.AdVideoPlayer

private const val CLASS_NAME = "AdExoPlayerImpl"

internal class AdExoPlayerImpl(
    private val config: AdVideoPlayerConfig,
    private val playerFactory: PlayerFactory,
    private val playerViewFactory: PlayerViewFactory,
    private val progressTracker: ProgressTracker,
    private val bufferingTracker: PlayerBufferingTracker?
) : AdVideoPlayer {

    private var exoPlayer: ExoPlayer? = null
    /**
     * Last playback state seen by the listener; null until the first change, then passed to the
     * buffering tracker as the previous state.
     */
    private var playerState: Int? = null

    /**
     * Declared before the init block because initializers run in source order, so the listener
     * exists when initializePlayer attaches it.
     */
    private val exoPlayerListener = createPlayerListener()

    init {
        initializePlayer()
    }

    private fun createPlayerListener(): Player.Listener {
        return object : Player.Listener {
            /**
             * These flags make the first-frame and end callbacks fire once per player, even when
             * looping plays the video again.
             */
            private var firstFrameEventTriggered: Boolean = false
            private var playbackEndEventTriggered: Boolean = false

            override fun onPlaybackStateChanged(playbackState: Int) {
                handlePlaybackStateChanged(playbackState)
            }

            override fun onRenderedFirstFrame() {
                handleFirstFrameRendered()
            }

            override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
                // A repeat transition counts as finishing a play-through, so looped playback still
                // reports the end once.
                if (reason == Player.MEDIA_ITEM_TRANSITION_REASON_REPEAT) {
                    handlePlaybackEnded()
                }
            }

            override fun onIsPlayingChanged(isPlaying: Boolean) {
                handlePlayingStateChanged(isPlaying)
            }

            override fun onIsLoadingChanged(isLoading: Boolean) {
                handleLoadingStateChanged(isLoading)
            }

            override fun onPlayerError(error: PlaybackException) {
                config.onError("VideoError: ${error.errorCodeName} - ${error.message}")
            }

            private fun handlePlaybackStateChanged(playbackState: Int) {
                // The old state is read before being overwritten so the tracker receives both
                // previous and new values.
                val lastState = playerState
                playerState = playbackState
                exoPlayer?.let { player ->
                    bufferingTracker?.refreshBuffering(player, playbackState, lastState)
                }
                when (playbackState) {
                    Player.STATE_ENDED -> handlePlaybackEnded()
                }
            }

            private fun handleFirstFrameRendered() {
                if (firstFrameEventTriggered) return
                firstFrameEventTriggered = true
                config.onFirstFrameRendered()
            }

            private fun handlePlayingStateChanged(isPlaying: Boolean) {
                // Ignored once the player has been released or never initialized.
                val player = exoPlayer ?: return

                updatePlayerState(isPlaying)
                toggleProgressTracking(isPlaying, player)
            }

            private fun handleLoadingStateChanged(isLoading: Boolean) {
                exoPlayer?.let { player ->
                    bufferingTracker?.refreshBuffering(
                        player = player,
                        currentState = player.playbackState,
                        isLoading = isLoading
                    )
                }
            }

            private fun updatePlayerState(isPlaying: Boolean) {
                val state = when {
                    isPlaying -> VideoState.Playing
                    // When playing stops at the end, Finished is reported instead of Paused;
                    // otherwise Paused carries the position, e.g. Paused(12000) for a stop at 12
                    // seconds.
                    playerState == Player.STATE_ENDED -> VideoState.Finished
                    else -> VideoState.Paused(getPlaybackPosition())
                }
                config.onPlayerStateChanged(state)
            }

            private fun toggleProgressTracking(isPlaying: Boolean, player: ExoPlayer) {
                when {
                    isPlaying -> progressTracker.startTracking(player)
                    else -> progressTracker.stopTracking()
                }
            }

            private fun handlePlaybackEnded() {
                if (playbackEndEventTriggered) return
                exoPlayer?.let { player ->
                    playbackEndEventTriggered = true
                    progressTracker.trackFinish(player)
                    config.onPlayerStateChanged(VideoState.Finished)
                }
            }
        }
    }

    private fun initializePlayer() {
        runCatching {
            val player = playerFactory.createPlayer(
                config.source,
                config.initialPlaybackPosition,
                config.loopPlayback,
                config.initialPlaybackState
            )

            player.addListener(exoPlayerListener)
            exoPlayer = player
            // Runs after exoPlayer is assigned, because setMute does nothing while it is null.
            setMute(config.initialMuteState)
        }.onFailure { error ->
            Logger.e(CLASS_NAME, "Initialization failed: ${error.message}")
            // On failure exoPlayer stays null, so isDestroyed returns true and the controls do
            // nothing.
            config.onError("InitializationError: ${error.message}")
        }
    }

    /**
     * Passes the current player, which is null if initialization failed or after release.
     */
    override fun getPlayerView(): View = playerViewFactory.create(
        exoPlayer = exoPlayer,
        scaleMode = config.scaleMode,
        useTextureSurface = config.useTextureSurface
    )

    override fun getPlaybackPosition(): Long =
        exoPlayer?.currentPosition ?: 0L

    override fun play() {
        exoPlayer?.playWhenReady = true
    }

    override fun pause() {
        with(exoPlayer) {
            // Clearing playWhenReady cancels a pending start; pause() is additionally called only
            // when it is actively playing.
            this?.playWhenReady = false
            if (this?.isPlaying == true) {
                this.pause()
            }
        }
    }

    override fun release() {
        runCatching {
            // Steps run in order: pause, stop tracking, detach the listener, release. An exception
            // is swallowed by runCatching and skips the remaining steps.
            pause()
            progressTracker.stopTracking()
            exoPlayer?.removeListener(exoPlayerListener)
            exoPlayer?.release()
            exoPlayer = null
        }
    }

    override fun isDestroyed(): Boolean =
        exoPlayer == null

    override fun setMute(isMute: Boolean) {
        exoPlayer?.let { player ->
            player.volume = if (isMute) 0f else 1f
        }
    }
}
