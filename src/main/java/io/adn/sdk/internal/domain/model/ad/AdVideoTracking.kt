package io.adn.sdk.internal.domain.model.ad

/** The video trackers an [io.adn.sdk.internal.domain.repository.AdVideoTracker] fires. */
data class AdVideoTracking(
    val mute: List<String>,
    val unMute: List<String>,
    val pause: List<String>,
    val resume: List<String>,
    val percentageProgressTrackers: List<PercentageProgressTracker>,
    val timeProgressTrackers: List<TimeProgressTracker>,
) {
    data class PercentageProgressTracker(val percents: Int, val url: String)

    data class TimeProgressTracker(val millis: Long, val url: String)
}
