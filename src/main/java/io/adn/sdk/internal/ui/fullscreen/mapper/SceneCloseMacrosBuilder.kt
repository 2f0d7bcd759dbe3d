/*
 * Builds the macro map reported when a scene closes. asset_type and close_type are always present.
 * Other metrics appear only when they are non-null, non-empty or above zero. Duration lists are
 * rendered as bracketed arrays and then URL-encoded.
 */
package io.adn.sdk.internal.ui.fullscreen.mapper

import io.adn.sdk.internal.common.utils.urlEncode
import io.adn.sdk.internal.domain.model.ad.SceneCloseMetrics

internal fun SceneCloseMetrics.buildSceneCloseMacros(): Map<String, String> = buildMap {
    assetId?.let { put("asset_id", it) }
    put("asset_type", assetType)
    showDuration?.let { put("show_duration", it.toString()) }
    timeToClose?.let { put("time_to_close", it.toString()) }
    // close_type is the enum constant's name in lower case.
    put("close_type", closeType.name.lowercase())
    if (redirectionsDurations.isNotEmpty()) {
        put("redirections_durations", formatAsArrayString(redirectionsDurations).urlEncode())
    }
    if (backgroundDurations.isNotEmpty()) {
        put("background_durations", formatAsArrayString(backgroundDurations).urlEncode())
    }
    if (tapCount > 0) {
        put("tap_count", tapCount.toString())
    }
    // Swipe fields are not reported for endcards.
    if (assetType != "endcard") {
        if (swipeCount > 0) {
            put("swipe_count", swipeCount.toString())
        }
        swipeDuration?.let { put("swipe_duration", it.toString()) }
    }
    if (ctaClickCount > 0) {
        put("cta_click_count", ctaClickCount.toString())
    }
}

/**
 * Example: [1.5, 2.0] becomes "[1.5,2.0]" before encoding; callers only pass non-empty lists here.
 */
private fun formatAsArrayString(durations: List<Double>): String =
    durations.joinToString(separator = ",", prefix = "[", postfix = "]")
