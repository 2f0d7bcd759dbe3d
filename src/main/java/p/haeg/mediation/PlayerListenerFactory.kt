/*
 * Builds an ExoPlayer Player.Listener whose only action is to call a supplied callback when
 * playback enters STATE_READY. Every other player event, including errors and the deprecated
 * callbacks, is overridden as a no-op. The callback runs inside runCatchingLog, so its failures
 * are handled there rather than by the player's listener dispatch.
 */
package p.haeg.mediation

import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.MediaMetadata
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Timeline

internal object PlayerListenerFactory {

    fun createPlayerListener(
        onReady: () -> Unit
    ): Player.Listener {

        return object : Player.Listener {

            /**
             * This fires on each transition into STATE_READY, so onReady can run more than once
             * for one player, for example when it becomes ready again after buffering or a seek.
             */
            override fun onPlaybackStateChanged(playbackState: Int) {
                runCatchingLog {
                    if (playbackState == Player.STATE_READY) {
                        onReady()
                    }
                }
            }

            /**
             * The deprecated combined callback is left empty, and onPlaybackStateChanged alone
             * signals readiness.
             */
            @Deprecated("Deprecated in Java")
            override fun onPlayerStateChanged(
                playWhenReady: Boolean,
                playbackState: Int
            ) = Unit

            @Deprecated("Deprecated in Java")
            override fun onLoadingChanged(isLoading: Boolean) = Unit

            @Deprecated("Deprecated in Java")
            override fun onPositionDiscontinuity(reason: Int) = Unit

            override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) = Unit

            override fun onPlaybackSuppressionReasonChanged(playbackSuppressionReason: Int) = Unit

            override fun onIsPlayingChanged(isPlaying: Boolean) = Unit

            override fun onRepeatModeChanged(repeatMode: Int) = Unit

            override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) = Unit

            override fun onIsLoadingChanged(isLoading: Boolean) = Unit

            override fun onAvailableCommandsChanged(availableCommands: Player.Commands) = Unit

            /**
             * Errors are not reported through this listener; onReady is the only signal it gives
             * its caller.
             */
            override fun onPlayerError(error: PlaybackException) = Unit

            override fun onPositionDiscontinuity(
                oldPosition: Player.PositionInfo,
                newPosition: Player.PositionInfo,
                reason: Int
            ) = Unit

            override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) = Unit

            override fun onTimelineChanged(timeline: Timeline, reason: Int) = Unit

            override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) = Unit

            /**
             * Left empty because the per-event callbacks above already receive each change.
             */
            override fun onEvents(player: Player, events: Player.Events) = Unit

            override fun onMediaMetadataChanged(mediaMetadata: MediaMetadata) = Unit

            override fun onPlaylistMetadataChanged(mediaMetadata: MediaMetadata) = Unit
        }
    }
}
