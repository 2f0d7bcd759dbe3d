package io.adn.sdk.internal.domain.repository

import io.adn.sdk.internal.domain.model.ad.AdLink
import io.adn.sdk.internal.domain.model.ad.ClickData
import io.adn.sdk.internal.domain.model.ad.PostClickData

/**
 * Interface for tracking native ad events.
 */
internal interface NativeAdTracker {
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
     * @param link The click link data containing tracking URLs and click type
     * @param clickData Additional click-specific data (coordinates, etc.)
     */
    fun trackClick(
        link: AdLink,
        clickData: ClickData? = null,
    )

    /** Tracks post-click events. */
    fun trackPostClick(
        trackers: List<String>,
        postClickData: PostClickData,
    )
}
