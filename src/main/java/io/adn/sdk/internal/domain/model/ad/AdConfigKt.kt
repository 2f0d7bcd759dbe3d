/*
 * Looks up one creative's configuration by its index in an AdConfig. If no entry exists at that
 * index, it builds a fallback from default sub-configs instead.
 */
@file:JvmName("AdConfigKt")

package io.adn.sdk.internal.domain.model.ad

import io.adn.sdk.internal.domain.constants.LayoutConfigDefaults
import io.adn.sdk.publisher.AdnAdPlacement

/**
 * Extension function to get creative config safely with default fallback.
 */
fun AdConfig.getCreativeConfigOrDefault(placement: AdnAdPlacement, index: Int): AdCreativeConfig {
    // Any index outside 0 until size takes the fallback rather than throwing, including negative
    // values and every index of an empty list. For example, with two creatives, both 2 and -1
    // build defaults. In that case, the close delay and loading strategy still vary with placement
    // and index.
    return if (index in creativesConfig.indices) {
        creativesConfig[index]
    } else {
        // Create default config with placement-specific defaults
        AdCreativeConfig(
            index = index,
            autoCloseEnabled = true,
            closeConfig = AdCloseConfig(delay = LayoutConfigDefaults.closeDelay(placement, index)),
            muteConfig = AdMuteConfig(),
            privacyConfig = AdPrivacyConfig(),
            ctaConfig = AdCtaConfig(),
            bubbleOverlayConfig = AdBubbleConfig(),
            progressbarConfig = AdProgressConfig(),
            storeOverlayConfig = AdStoreConfig(),
            redirectionStrategy = LayoutConfigDefaults.REDIRECTION_STRATEGY,
            loadingStrategy = LayoutConfigDefaults.loadingStrategy(index),
            false,
        )
    }
}
