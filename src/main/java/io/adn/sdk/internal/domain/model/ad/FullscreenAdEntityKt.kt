/*
 * Derives public ad info and analytics labels from a fullscreen ad entity and its scenes, mapping
 * each scene subtype to a fixed string through exhaustive when expressions.
 */
@file:JvmName("FullscreenAdEntityKt")

package io.adn.sdk.internal.domain.model.ad

import io.adn.sdk.internal.domain.model.VideoPreloadStrategy
import io.adn.sdk.publisher.AdnAdInfo

internal fun FullscreenAdEntity.toPublicAdInfo(): AdnAdInfo {
    return AdnAdInfo(
        id = extra.id,
        creativeId = extra.creativeId,
        campaignId = extra.campaignId,
        price = extra.price,
    )
}

/**
 * An Html scene with isEndCard set reports endcard instead of html.
 */
internal fun FullscreenAdScene.creativeAnalyticsType(): String {
    return when (this) {
        is FullscreenAdScene.Video -> "video"
        is FullscreenAdScene.Html -> if (isEndCard) "endcard" else "html"
        is FullscreenAdScene.Image -> "image"
    }
}

internal fun FullscreenAdScene.deliveryAnalyticsMode(): String? {
    return when (this) {
        is FullscreenAdScene.Video -> when (preloadStrategy) {
            VideoPreloadStrategy.Download -> "download"
            VideoPreloadStrategy.Streaming -> "streaming"
        }
        else -> null
    }
}

/**
 * Only the first Video scene is used; with no video scene the result is null, even when Html or
 * Image scenes exist.
 */
internal fun FullscreenAdEntity.deliveryAnalyticsMode(): String? {
    return scenes.firstOrNull { it is FullscreenAdScene.Video }?.deliveryAnalyticsMode()
}
