/*
 * Maps a scene's display mode to an overlay style, and picks a promoted app's icon source,
 * preferring the local file path.
 */
@file:JvmName("FullscreenAdUiStateKt")

package io.adn.sdk.internal.ui.fullscreen.model

import io.adn.sdk.internal.domain.model.ad.DisplayMode
import io.adn.sdk.internal.ui.fullscreen.viewmodel.FullscreenSceneViewModel

/**
 * Any display mode other than Overlay or BlurOverlay yields null, meaning no overlay.
 */
internal fun FullscreenSceneViewModel.overlayMode(): OverlayMode? =
    when (scene.config.displayMode) {
        DisplayMode.Overlay -> OverlayMode.Transparent
        DisplayMode.BlurOverlay -> OverlayMode.Blurred
        else -> null
    }

/**
 * Returns null only when both filePath and iconUrl are null.
 */
fun PromotedAppUiState.icon(): String? {
    return if (filePath == null) {
        iconUrl
    } else {
        filePath
    }
}
