package io.adn.sdk.internal.data.repository

import io.adn.sdk.internal.domain.model.ad.AdLink
import io.adn.sdk.internal.domain.model.ad.ClickData
import io.adn.sdk.internal.domain.repository.AdTracker
import io.adn.sdk.internal.domain.repository.AdTrackerSender
import io.adn.sdk.internal.ui.fullscreen.mapper.buildClickMacros

/**
 * Fires an ad's impression and click trackers through an [AdTrackerSender].
 */
internal class AdTrackerImpl(
    private val sender: AdTrackerSender,
) : AdTracker {

    /**
     * Returns false only for an empty list. true means sending was started, not that the requests
     * succeeded.
     */
    override fun trackImpression(impressionTrackers: List<String>): Boolean {
        if (impressionTrackers.isEmpty()) return false
        sender.track(impressionTrackers, emptyMap())
        return true
    }

    override fun trackClick(link: AdLink, clickData: ClickData?) {
        // clickData may be null; its macros come from buildClickMacros.
        sender.track(link.clickTrackers, clickData.buildClickMacros())
    }

    override fun track(urls: List<String>, macros: Map<String, String>) {
        sender.track(urls, macros)
    }
}
