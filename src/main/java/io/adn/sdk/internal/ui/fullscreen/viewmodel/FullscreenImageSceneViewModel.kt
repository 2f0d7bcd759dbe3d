/*
 * Exposes the image scene's UI state as a read-only flow, while every scene operation is delegated
 * to the given controller; the mutable flow also stays public for writers.
 */
package io.adn.sdk.internal.ui.fullscreen.viewmodel

import io.adn.sdk.internal.ui.fullscreen.model.AdAssetUiState
import io.adn.sdk.internal.ui.fullscreen.model.FullscreenAdSceneUiState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

internal class FullscreenImageSceneViewModel(
    sceneController: FullscreenSceneViewModel,
    val sceneUiState: MutableStateFlow<FullscreenAdSceneUiState<AdAssetUiState.Image>>,
) : FullscreenSceneViewModel by sceneController {

    val uiState = sceneUiState.asStateFlow()
}
