package io.adn.sdk.internal.data.repository.player

import android.content.Context
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.LoadControl
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DefaultAllocator
import com.google.android.exoplayer2.upstream.DefaultDataSource
import io.adn.sdk.internal.domain.model.ad.PlayerSource

/**
 * Factory for creating ExoPlayer instances for video playback.
 */
class PlayerFactory(
    private val context: Context,
    private val cacheDataSourceFactory: PlayerCacheDataSourceFactory
) {
    // A new load control for each player: it holds its player's loading state and allocator
    private val streamingLoadControl: LoadControl
        get() = DefaultLoadControl.Builder()
            .setAllocator(DefaultAllocator(true, C.DEFAULT_BUFFER_SEGMENT_SIZE))
            .setBufferDurationsMs(
                MIN_BUFFER_MS,
                MAX_BUFFER_MS,
                BUFFER_FOR_PLAYBACK_MS,
                BUFFER_FOR_PLAYBACK_AFTER_REBUFFER_MS
            )
            .setTargetBufferBytes(TARGET_BUFFER_BYTES)
            .setPrioritizeTimeOverSizeThresholds(true)
            .build()

    // Lazy initialization of audio attributes for reuse
    private val playerAudioAttributes by lazy {
        AudioAttributes.Builder()
            .setUsage(C.USAGE_MEDIA)
            .setContentType(C.AUDIO_CONTENT_TYPE_MOVIE)
            .build()
    }

    /**
     * Creates and configures an ExoPlayer instance based on source type and configuration.
     *
     * @param source The source to play (Local or Streaming)
     * @param playbackPosition Position to seek to after creating the player
     * @param loopPlayback Whether playback should loop
     * @param autoPlay Whether playback should start automatically
     * @return Configured ExoPlayer instance ready for use
     */
    fun createPlayer(
        source: PlayerSource,
        playbackPosition: Long,
        loopPlayback: Boolean,
        autoPlay: Boolean
    ): ExoPlayer {
        return when (source) {
            is PlayerSource.Local -> createLocalPlayer(
                source.filePath,
                playbackPosition,
                loopPlayback,
                autoPlay
            )
            is PlayerSource.Streaming -> createStreamingPlayer(
                source.url,
                playbackPosition,
                loopPlayback,
                autoPlay
            )
        }
    }

    /**
     * Creates a player for local file playback.
     */
    private fun createLocalPlayer(
        filePath: String,
        playbackPosition: Long,
        loopPlayback: Boolean,
        autoPlay: Boolean
    ): ExoPlayer {
        return ExoPlayer.Builder(context).build().apply {
            val dataSourceFactory = DefaultDataSource.Factory(context)
            val mediaSource = ProgressiveMediaSource.Factory(dataSourceFactory)
                .createMediaSource(MediaItem.fromUri(filePath))
            setMediaSource(mediaSource)
            configurePlayback(loopPlayback, autoPlay, playbackPosition)
        }
    }

    /**
     * Creates a player for streaming playback backed by the cache data source.
     */
    private fun createStreamingPlayer(
        videoUrl: String,
        playbackPosition: Long,
        loopPlayback: Boolean,
        autoPlay: Boolean
    ): ExoPlayer {
        return ExoPlayer.Builder(context)
            .setMediaSourceFactory(
                ProgressiveMediaSource.Factory(cacheDataSourceFactory.create())
            )
            .setLoadControl(streamingLoadControl)
            .build()
            .apply {
                setMediaItem(MediaItem.fromUri(videoUrl))
                configurePlayback(loopPlayback, autoPlay, playbackPosition)
            }
    }

    /**
     * Applies common playback configuration to a player instance.
     */
    private fun ExoPlayer.configurePlayback(loopPlayback: Boolean, autoPlay: Boolean, playbackPosition: Long) {
        setAudioAttributes(playerAudioAttributes, false)
        applyLoopMode(loopPlayback)
        startPlayback(autoPlay, playbackPosition)
    }

    /**
     * Configures repeat mode based on loop setting.
     */
    private fun ExoPlayer.applyLoopMode(loopPlayback: Boolean) {
        if (loopPlayback) {
            repeatMode = Player.REPEAT_MODE_ONE
        } else {
            repeatMode = Player.REPEAT_MODE_OFF
            setPauseAtEndOfMediaItems(true)
        }
    }

    /**
     * Prepares playback and seeks to initial position.
     */
    private fun ExoPlayer.startPlayback(autoPlay: Boolean, playbackPosition: Long) {
        playWhenReady = autoPlay
        prepare()
        if (playbackPosition > 0L) {
            seekTo(playbackPosition)
        }
    }
}
