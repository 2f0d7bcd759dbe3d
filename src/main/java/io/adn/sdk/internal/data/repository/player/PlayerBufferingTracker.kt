package io.adn.sdk.internal.data.repository.player

import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Player
import kotlin.math.round

/**
 * Tracks media buffering state and reports when a streamed player starts buffering.
 *
 * Local players do not own a tracker because local playback does not represent a streaming buffer.
 */
class PlayerBufferingTracker(
    private val onBufferingUpdate: (Double) -> Unit,
) {
    private var bufferingReported = false

    fun refreshBuffering(
        player: ExoPlayer,
        currentState: Int,
        previousState: Int? = null,
        isLoading: Boolean? = null,
    ) {
        // Any exception thrown while reading the player is swallowed, so a failed check never
        // reaches the caller.
        runCatching {
            // Leaving the buffering state re-arms the tracker, so each buffering episode is
            // reported at most once.
            if (currentState != Player.STATE_BUFFERING) {
                bufferingReported = false
                return
            }
            if (bufferingReported) return

            val currentPosition = player.currentPosition
            val bufferedDurationMs = player.bufferedPosition - currentPosition
            val isInitialBuffering = isLoading == true ||
                previousState == null ||
                previousState != Player.STATE_BUFFERING
            // Buffering at position 0 that did not come from READY is not reported as a
            // mid-playback stall.
            val isMidPlaybackBuffering = currentPosition > 0L ||
                previousState == Player.STATE_READY

            if (
                player.playWhenReady &&
                bufferedDurationMs < MIN_BUFFERED_DURATION_MS &&
                isInitialBuffering &&
                isMidPlaybackBuffering
            ) {
                // Rounds the position to tenths of a second; for example, 12,345 ms gives 12.3.
                val timeSeconds = round(currentPosition / 1000.0 * 10.0) / 10.0
                bufferingReported = true
                onBufferingUpdate(timeSeconds)
            }
        }
    }
}

/**
 * Buffered media below this duration can be interpreted as a real buffering event.
 */
private const val MIN_BUFFERED_DURATION_MS = 1_000L
