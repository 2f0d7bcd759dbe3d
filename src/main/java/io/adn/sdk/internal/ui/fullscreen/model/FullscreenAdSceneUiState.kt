package io.adn.sdk.internal.ui.fullscreen.model

import io.adn.sdk.internal.domain.model.ad.AdCloseConfig

/**
 * Maintains the dynamic, state-ful data required to render the visual components on screen.
 */
internal data class FullscreenAdSceneUiState<T : AdAssetUiState>(
    val uuid: String,
    val promotedApp: PromotedAppUiState?,
    val effectiveCloseConfig: AdCloseConfig,
    val effectiveCloseIcon: Int,
    val closeButtonContentDescription: Int,
    val asset: T,
    val bubbleOverlayState: BubbleOverlayState = BubbleOverlayState.Hidden,
    val isLoading: Boolean = false,
    val areControlsVisible: Boolean = true,
)
