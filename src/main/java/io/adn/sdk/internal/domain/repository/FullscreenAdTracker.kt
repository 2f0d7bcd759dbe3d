package io.adn.sdk.internal.domain.repository

import io.adn.sdk.internal.domain.model.ad.AdLink
import io.adn.sdk.internal.domain.model.ad.ClickData

/**
 * Same impression contract as AdTracker, but clicks accept only AdLink.Fullscreen.
 */
internal interface FullscreenAdTracker {
    /**
     * Sends impression tracking requests.
     *
     * @param impressionTrackers List of impression tracking URLs
     * @return `true` if tracking was sent, `false` otherwise
     */
    fun trackImpression(impressionTrackers: List<String>): Boolean

    /**
     * Sends click tracking requests.
     *
     * @param link The fullscreen ad link
     * @param clickData Additional click-specific data (coordinates, etc.)
     */
    fun trackClick(
        link: AdLink.Fullscreen,
        clickData: ClickData? = null,
    )

    /**
     * The macros map travels with the close tracker URLs, as in AdTrackerSender.track.
     */
    fun trackSceneClose(
        trackers: List<String>,
        macros: Map<String, String>,
    )
}
