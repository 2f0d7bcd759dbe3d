package io.adn.sdk.internal.ui.fullscreen.model

import io.adn.sdk.internal.domain.model.ad.FullscreenAdSceneConfig
import io.adn.sdk.internal.domain.model.ad.PlaybackProgress
import io.adn.sdk.internal.domain.model.ad.PlayerSource
import io.adn.sdk.internal.ui.common.mraid.MraidController

/**
 * Maintains the dynamic, state-ful data of a media asset currently being rendered.
 */
internal sealed interface AdAssetUiState {
    /**
     * Each variant narrows this to its matching FullscreenAdSceneConfig subtype, so after a type
     * check the specific config needs no cast.
     */
    val config: FullscreenAdSceneConfig

    /**
     * UI State wrapper for HTML-based ad content.
     */
    data class Html(
        override val config: FullscreenAdSceneConfig.Html,
        val controller: MraidController? = null,
    ) : AdAssetUiState

    /**
     * UI State wrapper for image-based ad content.
     */
    data class Image(
        override val config: FullscreenAdSceneConfig.Image,
        val isRedirectionEnabled: Boolean,
        val filePath: String? = null,
    ) : AdAssetUiState

    /**
     * UI State wrapper for video-based ad content, containing the playback position state.
     */
    data class Video(
        override val config: FullscreenAdSceneConfig.Video,
        val isRedirectionEnabled: Boolean,
        val isMuted: Boolean,
        val filePath: String? = null,
        val videoUrl: String? = null,
        val autoPlay: Boolean = true,
        val playbackPosition: Long = 0L,
        val playbackProgress: PlaybackProgress? = null,
    ) : AdAssetUiState {
        /**
         * Computed in the class body, so it is rebuilt from filePath and videoUrl on every read
         * and always matches the current values after copy(). Being outside the constructor, it is
         * also left out of equals, hashCode, copy and toString.
         */
        val playerSource: PlayerSource? get() = PlayerSource.build(filePath, videoUrl)
    }
}
