package io.adn.sdk.internal.domain.model.ad

import io.adn.sdk.publisher.AdnAdPlacement

/**
 * singe entity of fullscreen ad, contain its running scene
 */
data class FullscreenAdEntity(
    val placement: AdnAdPlacement,
    val scenes: List<FullscreenAdScene>,
    val impressionTrackers: List<String>,
    val sceneCloseTrackers: List<String>,
    val extra: BidExtra,
    val config: FullscreenAdConfig,
)
