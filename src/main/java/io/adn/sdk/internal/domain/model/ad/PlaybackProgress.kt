/*
 * Derives playback fraction and remaining milliseconds from position and duration.
 */
package io.adn.sdk.internal.domain.model.ad

import kotlin.ranges.coerceAtLeast

data class PlaybackProgress(
    val currentPosition: Long,
    val totalDuration: Long
) {
    /**
     * A ratio, not a percent: 2500 of 10000 gives 0.25, and zero duration gives 0.
     */
    val percentage: Float
        get() = if (totalDuration == 0L) {
            0f
        } else {
            (currentPosition.toDouble() / totalDuration).toFloat()
        }

    /**
     * Never negative: position 12000 of 10000 gives 0.
     */
    val remainingMillis: Int
        get() = (totalDuration - currentPosition).coerceAtLeast(0).toInt()
}
