package io.adn.sdk.internal.domain.repository

import io.adn.sdk.internal.domain.model.ad.AdLink
import io.adn.sdk.internal.domain.model.ad.ClickData

/**
 * Interface for tracking ad events like impressions and clicks.
 */
internal interface AdTracker {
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
        clickData: ClickData?,
    )

    /**
     * Sends tracking requests with URL macros applied.
     *
     * @param urls List of tracking URLs containing macro placeholders
     * @param macros Map of macro names to their replacement values
     */
    fun track(
        urls: List<String>,
        macros: Map<String, String>,
    )
}
