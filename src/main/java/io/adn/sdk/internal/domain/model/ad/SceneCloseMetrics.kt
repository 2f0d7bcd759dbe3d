/*
 * Groups one scene's close data in a single value: close type, timings, redirection and background
 * durations, and tap, swipe and CTA click counts.
 */
package io.adn.sdk.internal.domain.model.ad

internal data class SceneCloseMetrics(
    val assetId: String?,
    val assetType: String,
    val showDuration: Double?,
    val timeToClose: Double?,
    val closeType: SceneCloseType,
    val redirectionsDurations: List<Double>,
    val backgroundDurations: List<Double>,
    val tapCount: Int,
    val swipeCount: Int,
    val ctaClickCount: Int,
    val swipeDuration: Double?,
    val isSkipped: Boolean,
)
