package io.adn.sdk.internal.data.mapper

import io.adn.sdk.internal.domain.model.ad.AdVideoTracking
import io.adn.sdk.internal.domain.model.ad.VastLinearTracking
import io.adn.sdk.internal.domain.model.ad.VastOffset

/**
 * Maps a linear creative's VAST trackers: the quartiles become percentage trackers,
 * `progress` trackers keep their own offsets; both lists sorted for in-order firing.
 */
internal fun VastLinearTracking.mapToAdVideoTracking(): AdVideoTracking {
    // Each URL becomes its own tracker, so an event with three URLs yields three entries at the
    // same percentage.
    val percentage = mutableListOf<AdVideoTracking.PercentageProgressTracker>()
    val time = mutableListOf<AdVideoTracking.TimeProgressTracker>()
    fun percent(value: Int, urls: List<String>) = urls.forEach { percentage += AdVideoTracking.PercentageProgressTracker(value, it) }
    percent(0, start)
    percent(25, firstQuartile)
    percent(50, midpoint)
    percent(75, thirdQuartile)
    percent(100, complete)
    // Progress trackers with a percentage offset join the quartile list. Those with a time offset
    // go to a separate list, in milliseconds.
    progress.forEach {
        when (val offset = it.offset) {
            is VastOffset.Percents -> percent(offset.percents, listOf(it.url))
            is VastOffset.Time -> time += AdVideoTracking.TimeProgressTracker(offset.millis, it.url)
        }
    }
    // sortedBy is stable, so trackers at equal values keep insertion order, with quartile trackers
    // ahead of progress ones.
    return AdVideoTracking(
        mute = mute,
        unMute = unMute,
        pause = pause,
        resume = resume,
        percentageProgressTrackers = percentage.sortedBy { it.percents },
        timeProgressTrackers = time.sortedBy { it.millis },
    )
}
