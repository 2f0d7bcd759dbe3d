/*
 * Models a fullscreen ad scene's settings as a sealed interface with three data-class variants:
 * image, video and HTML. All three carry the same seven shared settings, and the video and HTML
 * variants add fields of their own.
 */
package io.adn.sdk.internal.domain.model.ad

/**
 * Because the interface is sealed, a `when` over it can be exhaustive with just these three cases.
 */
sealed interface FullscreenAdSceneConfig {
    val closeConfig: AdCloseConfig
    val privacyConfig: AdPrivacyConfig
    val storeConfig: AdStoreConfig
    val ctaConfig: AdCtaConfig
    val bubbleOverlayConfig: AdBubbleConfig
    val redirectionStrategy: RedirectionStrategy
    val displayMode: DisplayMode

    /**
     * Image adds no fields. Its constructor takes displayMode before redirectionStrategy, unlike
     * Video and Html, so positional arguments are not interchangeable.
     */
    data class Image(
        override val closeConfig: AdCloseConfig,
        override val privacyConfig: AdPrivacyConfig,
        override val storeConfig: AdStoreConfig,
        override val ctaConfig: AdCtaConfig,
        override val bubbleOverlayConfig: AdBubbleConfig,
        override val displayMode: DisplayMode,
        override val redirectionStrategy: RedirectionStrategy,
    ) : FullscreenAdSceneConfig

    /**
     * Adds three video-only settings after the shared seven.
     */
    data class Video(
        override val closeConfig: AdCloseConfig,
        override val privacyConfig: AdPrivacyConfig,
        override val storeConfig: AdStoreConfig,
        override val ctaConfig: AdCtaConfig,
        override val bubbleOverlayConfig: AdBubbleConfig,
        override val redirectionStrategy: RedirectionStrategy,
        override val displayMode: DisplayMode,
        val muteConfig: AdMuteConfig,
        val autoCloseEnabled: Boolean,
        val progressConfig: AdProgressConfig,
    ) : FullscreenAdSceneConfig

    /**
     * Adds two HTML-only settings after the shared seven.
     */
    data class Html(
        override val closeConfig: AdCloseConfig,
        override val privacyConfig: AdPrivacyConfig,
        override val storeConfig: AdStoreConfig,
        override val ctaConfig: AdCtaConfig,
        override val bubbleOverlayConfig: AdBubbleConfig,
        override val redirectionStrategy: RedirectionStrategy,
        override val displayMode: DisplayMode,
        val loadingStrategy: LoadingStrategy,
        val loadingCardEnabled: Boolean,
    ) : FullscreenAdSceneConfig
}
