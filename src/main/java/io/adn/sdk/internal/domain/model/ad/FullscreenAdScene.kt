/*
 * Models one scene of a fullscreen ad as a closed set of three kinds: a static image, a video or
 * HTML content. Every scene shares the position, identity, link, promoted app and end-card flags
 * declared on the interface. Each kind narrows the config to its own subtype, and the video kind
 * adds preloading, mute, tracking and metadata fields.
 */
package io.adn.sdk.internal.domain.model.ad

import io.adn.sdk.internal.common.utils.randomUUID
import io.adn.sdk.internal.domain.model.VideoMetadata
import io.adn.sdk.internal.domain.model.VideoPreloadStrategy

sealed interface FullscreenAdScene {
    val index: Int
    /**
     * Defaults to a fresh randomUUID() per construction, so data-class equality differs between
     * otherwise identical scenes, while copy() keeps it.
     */
    val uuid: String
    val id: String?
    val isLastScene: Boolean
    /**
     * Defaults to false for Image and Video; Html callers must set it.
     */
    val isEndCard: Boolean
    val link: AdLink.Fullscreen
    val promotedApp: AdPromotedApp?
    val config: FullscreenAdSceneConfig

    data class Image(
        override val index: Int,
        override val id: String?,
        override val uuid: String = randomUUID(),
        val url: String,
        override val isLastScene: Boolean,
        override val link: AdLink.Fullscreen,
        override val promotedApp: AdPromotedApp?,
        override val config: FullscreenAdSceneConfig.Image,
        override val isEndCard: Boolean = false,
    ) : FullscreenAdScene

    data class Video(
        override val index: Int,
        override val id: String?,
        override val uuid: String = randomUUID(),
        val url: String,
        val preloadStrategy: VideoPreloadStrategy,
        val isMute: Boolean,
        override val isLastScene: Boolean,
        override val link: AdLink.Fullscreen,
        override val promotedApp: AdPromotedApp?,
        override val config: FullscreenAdSceneConfig.Video,
        val tracking: AdVideoTracking,
        override val isEndCard: Boolean = false,
        val videoMetadata: VideoMetadata?,
    ) : FullscreenAdScene

    data class Html(
        override val index: Int,
        override val id: String?,
        override val uuid: String = randomUUID(),
        val content: HtmlContent,
        override val isEndCard: Boolean,
        override val isLastScene: Boolean,
        override val link: AdLink.Fullscreen,
        override val promotedApp: AdPromotedApp?,
        override val config: FullscreenAdSceneConfig.Html,
    ) : FullscreenAdScene
}
