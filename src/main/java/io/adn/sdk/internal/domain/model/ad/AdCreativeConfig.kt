package io.adn.sdk.internal.domain.model.ad

/** The layout and behaviour settings of one creative (scene) of an ad. */
data class AdCreativeConfig(
    val index: Int,
    val autoCloseEnabled: Boolean,
    val closeConfig: AdCloseConfig,
    val muteConfig: AdMuteConfig,
    val privacyConfig: AdPrivacyConfig,
    val ctaConfig: AdCtaConfig,
    val bubbleOverlayConfig: AdBubbleConfig,
    val progressbarConfig: AdProgressConfig,
    val storeOverlayConfig: AdStoreConfig,
    val redirectionStrategy: RedirectionStrategy,
    val loadingStrategy: LoadingStrategy,
    val loadingCardEnabled: Boolean,
)
