/*
 * Groups tracking URLs by linear video playback event, keeping progress trackers apart as
 * VastProgressTracking entries rather than plain URL strings.
 */
package io.adn.sdk.internal.domain.model.ad

/**
 * No field has a default, so every event must be passed, using an empty list where an event has no
 * trackers.
 */
internal data class VastLinearTracking(
    val creativeView: List<String>,
    val start: List<String>,
    val firstQuartile: List<String>,
    val midpoint: List<String>,
    val thirdQuartile: List<String>,
    val complete: List<String>,
    val mute: List<String>,
    val unMute: List<String>,
    val pause: List<String>,
    val resume: List<String>,
    val rewind: List<String>,
    val skip: List<String>,
    val closeLinear: List<String>,
    val progress: List<VastProgressTracking>
)
