package io.adn.sdk.internal.domain.model.ad

/**
 * Internal ad state tracking
 */
internal data class AdTrackingState (
    var isImpressionTracked: Boolean = false,
    var isClickTracked: Boolean = false,
)
