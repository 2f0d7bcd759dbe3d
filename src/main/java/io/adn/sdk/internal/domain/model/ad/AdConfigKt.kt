@file:JvmName("AdConfigKt")

package io.adn.sdk.internal.domain.model.ad

import io.adn.sdk.internal.domain.constants.LayoutConfigDefaults
import io.adn.sdk.publisher.AdnAdPlacement

/**
 * Extension function to get creative config safely with default fallback.
 */
fun AdConfig.getCreativeConfigOrDefault(placement: AdnAdPlacement, index: Int): AdCreativeConfig {
    return if (index in creativesConfig.indices) {
        creativesConfig[index]
    } else {
        // Create default config with placement-specific defaults
        AdCreativeConfig(
            index = index,
            playbackStrategy = true,
            close = AdCloseConfig(delay = LayoutConfigDefaults.closeDelay(placement, index)),
            mute = AdMuteConfig(),
            privacy = AdPrivacyConfig(),
            cta = AdCtaConfig(),
            bubble = AdBubbleConfig(),
            progress = AdProgressConfig(),
            ctaStrategy = AdStoreConfig(),
            redirectionStrategy = LayoutConfigDefaults.REDIRECTION_STRATEGY,
            loadingStrategy = LayoutConfigDefaults.loadingStrategy(index),
            false,
        )
    }
}
