package io.adn.sdk.internal.data.repository

import io.adn.sdk.internal.domain.model.ad.AdLink
import io.adn.sdk.internal.domain.model.ad.ClickData
import io.adn.sdk.internal.domain.repository.AdTracker
import io.adn.sdk.internal.domain.repository.FullscreenAdTracker
import io.adn.sdk.internal.ui.fullscreen.mapper.buildClickMacros

/**
 * Adds fullscreen click and scene-close tracking on top of a generic [AdTracker];
 * fullscreen clicks also fire the redirection trackers with click macros.
 */
internal class FullscreenAdTrackerImpl(
    private val delegate: AdTracker,
) : FullscreenAdTracker, AdTracker by delegate {
    override fun trackClick(
        link: AdLink.Fullscreen,
        clickData: ClickData?,
    ) {
        // The generic click tracking fires first. The redirection trackers then get macros built
        // from clickData, which may be null.
        delegate.trackClick(link, clickData)
        delegate.track(
            urls = link.redirectionTrackers,
            macros = clickData.buildClickMacros(),
        )
    }

    override fun trackSceneClose(
        trackers: List<String>,
        macros: Map<String, String>,
    ) {
        // Scene-close trackers reuse generic tracking with the caller's macros unchanged.
        delegate.track(
            urls = trackers,
            macros = macros,
        )
    }
}
