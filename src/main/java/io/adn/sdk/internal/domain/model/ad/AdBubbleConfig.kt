package io.adn.sdk.internal.domain.model.ad

import io.adn.sdk.internal.domain.constants.LayoutConfigDefaults
import io.adn.sdk.internal.domain.model.ui.BubbleAnimation
import io.adn.sdk.internal.domain.model.ui.BubbleTemplate

/**
 * Bubble overlay configuration for AdCreativeConfig.
 */
data class AdBubbleConfig(
    val color: Int = -12417548,
    val textColor: Int = -1,
    val ctaColor: Int = -1,
    val ctaTextColor: Int = -12417548,
    val enabled: Boolean = false,
    val template: BubbleTemplate = LayoutConfigDefaults.BUBBLE_OVERLAY_TEMPLATE,
    val animation: BubbleAnimation = LayoutConfigDefaults.BUBBLE_OVERLAY_ANIMATION,
    val text: String = "Ready to level up?",
)
