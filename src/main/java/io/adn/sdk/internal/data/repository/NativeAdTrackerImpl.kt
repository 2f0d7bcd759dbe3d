/*
 * Adds post-click tracking to a general ad tracker: post-click data becomes macros for the
 * delegate's track call, and every other tracker call is forwarded to the wrapped delegate.
 */
package io.adn.sdk.internal.data.repository

import io.adn.sdk.internal.domain.model.ad.AdLink
import io.adn.sdk.internal.domain.model.ad.ClickData
import io.adn.sdk.internal.domain.model.ad.PostClickData
import io.adn.sdk.internal.domain.repository.AdTracker
import io.adn.sdk.internal.domain.repository.NativeAdTracker
import io.adn.sdk.internal.ui.fullscreen.mapper.buildPostClickMacros

internal class NativeAdTrackerImpl(
    private val delegate: AdTracker
) : NativeAdTracker, AdTracker by delegate {

    override fun trackPostClick(trackers: List<String>, postClickData: PostClickData) {
        // The macros come from the post-click data and are applied to every URL in trackers by the
        // delegated track call.
        val macros = postClickData.buildPostClickMacros()
        track(trackers, macros)
    }

}
