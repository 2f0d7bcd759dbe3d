/*
 * Plays a video file in a VideoView and exposes it as an AdVideoPlayer. The MediaPlayer becomes
 * available only in the prepared callback. The constructor saves the start position, mute flag and
 * play request. Once prepared, the player is stored, then seeked, muted and started if requested,
 * so calls made earlier only update those saved values. Play and pause report VideoState changes
 * and start or stop a coroutine that polls position every 300 ms. Completion reports full progress
 * and Finished, then restarts if looping. Player and setup errors reach onError as text, while
 * most other failures are swallowed by runCatching.
 */
package io.adn.sdk.internal.ui.common.design.view

import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.view.View
import android.widget.VideoView

import io.adn.sdk.internal.domain.model.ad.PlaybackProgress
import io.adn.sdk.internal.domain.model.ui.VideoState
import io.adn.sdk.internal.domain.repository.AdVideoPlayer
import io.adn.sdk.publisher.AdnMediaScaleMode

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

private const val PLAYER_PROGRESS_INTERVAL = 300L

internal class SimplifiedVideoView(
    context: Context,
    private val filePath: String,
    initialPlaybackPosition: Long,
    initialMuteState: Boolean,
    initialPlaybackState: Boolean,
    private val loopPlayback: Boolean = false,
    private val scaleMode: AdnMediaScaleMode,
    private val onFirstFrameRendered: () -> Unit,
    private val onPlayerStateChanged: (VideoState) -> Unit,
    private val onProgressChanged: ((PlaybackProgress) -> Unit)? = null,
    private val onError: (String) -> Unit,
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Main)
) : VideoView(context), AdVideoPlayer {

    /**
     * Null until preparation and again after release; isDestroyed reads exactly this.
     */
    private var player: MediaPlayer? = null
    private var playbackProgressJob: Job? = null
    /**
     * The flag is set only after setVideoScalingMode succeeds, so the call at first rendered frame
     * retries only when the attempt in onPrepared threw.
     */
    private var isScalingApplied = false
    /**
     * Last known position, updated by seekTo, pause and each progress tick; it is the seek target
     * when the player gets prepared.
     */
    private var playbackPosition: Long = initialPlaybackPosition
    private var mutedState: Boolean = initialMuteState
    /**
     * Play and pause update this even before preparation, so the prepared callback honours the
     * latest request.
     */
    private var playWhenReady: Boolean = initialPlaybackState

    init {
        initializePlayer()
    }

    private fun initializePlayer() {
        runCatching {
            // With AUDIOFOCUS_NONE the VideoView does not request audio focus when playback
            // starts.
            setAudioFocusRequest(AudioManager.AUDIOFOCUS_NONE)
            val videoScalingMode = scaleMode.toMediaScalingMode()
            setOnPreparedListener { mediaPlayer ->
                safeSetScalingMode(mediaPlayer, videoScalingMode)
                mediaPlayer.setOnInfoListener { _, what, _ ->
                    if (MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START == what) {
                        safeSetScalingMode(mediaPlayer, videoScalingMode)
                        onFirstFrameRendered.invoke()
                        true
                    } else false
                }
                // Returning true marks the error handled, so MediaPlayer does not follow it with a
                // completion callback.
                mediaPlayer.setOnErrorListener { _, what, extra ->
                    onError("VideoError: what=$what, extra=$extra")
                    true
                }
                // After completion, start() begins again from the beginning, which makes play()
                // loop the video.
                mediaPlayer.setOnCompletionListener {
                    trackPlayerFinish()
                    if (loopPlayback) {
                        play()
                    }
                }
                // Must come before seekTo, setMute and play, which act through player and do
                // nothing while it is null.
                player = mediaPlayer
                seekTo(playbackPosition)
                setMute(mutedState)
                if (playWhenReady) {
                    play()
                }
            }
            setVideoPath(filePath)
        }.onFailure {
            onError("VideoError: ${it.message}")
        }

    }

    /**
     * Returns 0 when there is no player or the call throws.
     */
    override fun getPlaybackPosition(): Long =
        runCatching { player?.currentPosition?.toLong() ?: 0L }.getOrDefault(0L)

    fun duration(): Long = runCatching {
        player?.duration?.toLong() ?: 0L
    }.getOrDefault(0L)

    override fun getPlayerView(): View = this

    /**
     * Only a player that is not already playing is started, so repeated calls emit no duplicate
     * Playing state or extra poller.
     */
    override fun play() {
        runCatching {
            playWhenReady = true
            player?.let { mediaPlayer ->
                if (!mediaPlayer.isPlaying) {
                    mediaPlayer.start()
                    onPlayerStateChanged.invoke(VideoState.Playing)
                    startProgressTracking()
                }
            }
        }
    }

    /**
     * The position read right after pausing is both reported in Paused and kept as the seek
     * target.
     */
    override fun pause() {
        runCatching {
            playWhenReady = false
            player?.let { mediaPlayer ->
                if (mediaPlayer.isPlaying) {
                    mediaPlayer.pause()
                    playbackPosition = getPlaybackPosition()
                    onPlayerStateChanged.invoke(VideoState.Paused(playbackPosition))
                    stopProgressTracking()
                }
            }
        }
    }

    /**
     * Polling stops first so no tick reads the player while it is torn down; afterwards play and
     * pause only change playWhenReady.
     */
    override fun release() {
        runCatching {
            stopProgressTracking()
            stopPlayback()
            isScalingApplied = false
            player?.release()
            player = null
        }
    }

    /**
     * Volume is 0 or 1 on both channels; the flag is kept so the prepared callback reapplies it.
     */
    override fun setMute(isMute: Boolean) {
        runCatching {
            val volume = if (isMute) 0f else 1f
            mutedState = isMute
            player?.setVolume(volume, volume)
        }
    }

    override fun isDestroyed(): Boolean = player == null

    /**
     * Position is narrowed to Int milliseconds for MediaPlayer.seekTo.
     */
    private fun seekTo(position: Long) {
        runCatching {
            playbackPosition = position
            player?.seekTo(position.toInt())
        }
    }

    private fun safeSetScalingMode(mediaPlayer: MediaPlayer, mode: Int) {
        if (!isScalingApplied) {
            runCatching {
                mediaPlayer.setVideoScalingMode(mode)
                isScalingApplied = true
            }
        }
    }

    /**
     * Any running poller is cancelled first, so at most one runs; without a progress callback none
     * is launched. The loop ends only by cancellation, at the delay in trackPlayerProgress.
     */
    private fun startProgressTracking() {
        playbackProgressJob?.cancel()

        if (onProgressChanged == null) return

        playbackProgressJob = scope.launch {
            while (true) {
                trackPlayerProgress()
            }
        }
    }

    /**
     * Example: at 1200 ms of a 5000 ms video this reports PlaybackProgress(1200, 5000). It waits
     * 300 ms even when the player is null.
     */
    private suspend fun trackPlayerProgress() {
        val currentPosition = getPlaybackPosition()
        player?.let {
            playbackPosition = currentPosition
            onProgressChanged?.invoke(PlaybackProgress(currentPosition, duration()))
        }
        delay(PLAYER_PROGRESS_INTERVAL)
    }

    /**
     * Reports duration as both values, e.g. 5000/5000, so listeners reach the end even if the last
     * tick was earlier, then reports Finished.
     */
    private fun trackPlayerFinish() {
        player?.let {
            val duration = duration()
            onProgressChanged?.invoke(PlaybackProgress(duration, duration))
            onPlayerStateChanged.invoke(VideoState.Finished)
        }
    }

    private fun stopProgressTracking() {
        playbackProgressJob?.cancel()
        playbackProgressJob = null
    }

    /**
     * Fit keeps the whole frame visible; Zoom fills the view and crops the overflow.
     */
    private fun AdnMediaScaleMode.toMediaScalingMode(): Int = when (this) {
        AdnMediaScaleMode.Fit -> MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT
        AdnMediaScaleMode.Zoom -> MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING
    }
}
