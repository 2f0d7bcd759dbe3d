package io.adn.sdk.internal.domain.model.ad

/**
 * Configuration container for all ad data and settings.
 *
 * This data class groups together all ad configuration parameters
 * that control ad behavior, appearance, and user interaction.
 */
data class AdConfig(
    val creativesConfig: List<AdCreativeConfig>,
    val endCardDisplayMode: DisplayMode,
    val keepScreenOn: Boolean,
    val adRestoreEnabled: Boolean,
)
