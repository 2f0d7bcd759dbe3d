/*
 * Holds fallback values for each configurable part of an ad layout: close and mute buttons, call
 * to action, progress bar, privacy marker, bubble overlay and behavior flags. Most are fixed
 * constants. closeDelay and loadingStrategy instead choose a value from the placement and the
 * entry's index, so the first entry can differ from later ones. Colors are stored as ARGB
 * integers.
 */
package io.adn.sdk.internal.domain.constants

import io.adn.sdk.internal.domain.model.ad.DisplayMode
import io.adn.sdk.internal.domain.model.ad.LoadingStrategy
import io.adn.sdk.internal.domain.model.ad.RedirectionStrategy
import io.adn.sdk.internal.domain.model.ui.BubbleAnimation
import io.adn.sdk.internal.domain.model.ui.BubbleTemplate
import io.adn.sdk.internal.domain.model.ui.CloseButtonType
import io.adn.sdk.internal.domain.model.ui.LayoutPosition
import io.adn.sdk.publisher.AdnAdPlacement

/**
 * Default values for ad layout configurations.
 */
internal object LayoutConfigDefaults {

    // Close
    val CLOSE_TYPE: CloseButtonType = CloseButtonType.SimpleCross
    /**
     * This is the close delay in seconds that closeDelay returns in every case except index 0 of a
     * rewarded placement.
     */
    const val CLOSE_DELAY = 5
    const val CLOSE_CLICK_RATIO = 1f
    const val CLOSE_TEXT = "Google Play"
    val CLOSE_POSITION: LayoutPosition = LayoutPosition.TopRight

    // Mute
    const val MUTE_ENABLED = true
    val MUTE_POSITION: LayoutPosition = LayoutPosition.TopLeft

    // Call to action
    const val CTA_ENABLED = false
    const val CTA_TEXT = "Install"
    /**
     * 0xFF4285F4 is a Long literal because it exceeds Int.MAX_VALUE. toInt keeps the low 32 bits,
     * so the ARGB value becomes a negative Int with alpha 0xFF.
     */
    const val CTA_BUTTON_COLOR = 0xFF4285F4.toInt() // Blue
    const val CTA_TEXT_COLOR = 0xFFFFFFFF.toInt() // White
    const val CTA_TEXT_SIZE = 22
    val CTA_POSITION: LayoutPosition = LayoutPosition.BottomRight

    // Progress bar
    const val PROGRESS_BAR_ENABLED = true
    const val PROGRESS_BAR_COLOR = 0xFFFF0000.toInt() // Red
    val PROGRESS_BAR_POSITION: LayoutPosition = LayoutPosition.BottomLeft

    // Privacy
    const val PRIVACY_ENABLED = true
    const val PRIVACY_SIZE = 22
    val PRIVACY_POSITION: LayoutPosition = LayoutPosition.BottomLeft

    // Ad button
    const val BUTTON_SIZE = 26
    const val BUTTON_COLOR = 0xFF000000.toInt() // Black

    // Behavior
    const val STORE_DISMISSABLE = true
    val END_CARD_DISPLAY_MODE: DisplayMode = DisplayMode.Overlay

    /** Delay before showing the store overlay. */
    const val STORE_OVERLAY_DELAY: Double = -1.0

    const val BUBBLE_OVERLAY_ENABLED: Boolean = false
    const val BUBBLE_OVERLAY_COLOR: Int = 0xFF4285F4.toInt() // Blue
    const val BUBBLE_OVERLAY_DESC: String = "Ready to level up?"
    const val BUBBLE_OVERLAY_CTA_TEXT_COLOR: Int = 0xFF4285F4.toInt() // Blue
    const val BUBBLE_OVERLAY_TEXT_COLOR: Int = 0xFFFFFFFF.toInt() // White
    const val BUBBLE_OVERLAY_CTA_COLOR: Int = 0xFFFFFFFF.toInt() // White
    val BUBBLE_OVERLAY_ANIMATION: BubbleAnimation = BubbleAnimation.None
    val BUBBLE_OVERLAY_TEMPLATE: BubbleTemplate = BubbleTemplate.Card

    const val KEEP_SCREEN_ON = false
    const val LOADING_CARD_ENABLED = false
    const val PROMOTED_APP_DESC = "Sponsored"
    const val AUTO_CLOSE_ENABLED = true
    const val AD_CONTEXT_RESTORATION_ENABLED = false

    // Click-through
    val REDIRECTION_STRATEGY: RedirectionStrategy = RedirectionStrategy.KeepAll

    /** Default close delay by placement and index (in seconds) */
    fun closeDelay(placement: AdnAdPlacement, index: Int): Int = when {
        // Only the first entry (index 0) of a rewarded placement gets 15 seconds. For example,
        // REWARDED at index 1, or any other placement at index 0, gets CLOSE_DELAY, which is 5.
        index == 0 && placement == AdnAdPlacement.REWARDED -> 15
        else -> CLOSE_DELAY
    }

    fun loadingStrategy(index: Int): LoadingStrategy = when (index) {
        // Index 0 is downloaded and preloaded. Every other index, including negative ones, is only
        // downloaded.
        0 -> LoadingStrategy.DownloadAndPreload
        else -> LoadingStrategy.DownloadOnly
    }
}
