package io.adn.sdk.internal.ui.fullscreen.model

import androidx.compose.ui.graphics.Color
import io.adn.sdk.internal.ui.utils.UIConstants

/**
 * Immutable snapshot representing what the fullscreen ad should render.
 */
data class FullscreenAdUiState(
    val activeSceneIndex: Int = 0,
    val backgroundColor: Color = UIConstants.SCREEN_BACKGROUND_COLOR,
    val overlaySceneIndex: Int? = null,
    val overlayMode: OverlayMode? = null
)
