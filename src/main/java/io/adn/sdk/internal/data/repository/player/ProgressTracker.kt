/*
 * Sends playback position to an optional callback by polling the player on a coroutine every
 * PLAYER_PROGRESS_INTERVAL milliseconds. startTracking replaces any running poll, stopTracking
 * cancels it, and trackFinish sends one final update. When the callback is null, nothing is
 * launched or sent.
 */
package io.adn.sdk.internal.data.repository.player

import com.google.android.exoplayer2.ExoPlayer
import io.adn.sdk.internal.domain.model.ad.PlaybackProgress
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ProgressTracker(
    private val onProgressChanged: ((PlaybackProgress) -> Unit)?,
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Main)
) {
    private var progressJob: Job? = null

    /**
     * Starts tracking playback progress at regular intervals.
     */
    fun startTracking(player: ExoPlayer) {
        // Cancelling first keeps at most one polling job alive, so repeated starts never send
        // duplicate updates.
        stopTracking() // Cancel any existing tracking

        onProgressChanged?.let { callback ->
            progressJob = scope.launch {
                // The first update arrives one interval after start, and the loop ends only when
                // the job is cancelled.
                delay(PLAYER_PROGRESS_INTERVAL)
                while (true) {
                    callback(
                        PlaybackProgress(
                            currentPosition = player.currentPosition,
                            totalDuration = player.duration
                        )
                    )
                    delay(PLAYER_PROGRESS_INTERVAL)
                }
            }
        }
    }

    /**
     * Stops progress tracking.
     */
    fun stopTracking() {
        progressJob?.cancel()
        progressJob = null
    }

    /**
     * Fires a final progress update indicating playback reached the end.
     */
    fun trackFinish(player: ExoPlayer) {
        // The position is set to the duration so listeners see completion even if the last poll
        // stopped short of the end.
        val duration = player.duration
        onProgressChanged?.invoke(
            PlaybackProgress(
                currentPosition = duration,
                totalDuration = duration
            )
        )
    }
}
