/*
 * Extension functions that change a fullscreen scene's UI state inside a MutableStateFlow, each
 * one through `update`, which runs a copy-based transform and applies it atomically, retrying if
 * another writer changed the value in the meantime. A generic `updateAsset` accepts any asset kind
 * and picks the branch at runtime. Typed overloads for Html, Video and Image flows write to their
 * asset directly with no kind check. Because `update` may run a transform more than once, the
 * transforms here only build copies and have no side effects.
 */
package io.adn.sdk.internal.ui.fullscreen.viewmodel

import io.adn.sdk.internal.domain.model.ad.FileResource
import io.adn.sdk.internal.domain.model.ad.SceneAsset
import io.adn.sdk.internal.ui.fullscreen.model.AdAssetUiState
import io.adn.sdk.internal.ui.fullscreen.model.BubbleOverlayState
import io.adn.sdk.internal.ui.fullscreen.model.FullscreenAdSceneUiState

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

internal fun <T : AdAssetUiState> MutableStateFlow<FullscreenAdSceneUiState<T>>.updateAdControlsVisibility(visible: Boolean) {
    update { state -> state.copy(areControlsVisible = visible) }
}

internal fun <T : AdAssetUiState> MutableStateFlow<FullscreenAdSceneUiState<T>>.updateCloseClickableRatio(ratio: Float) {
    update { state ->
        state.copy(
            effectiveCloseConfig = state.effectiveCloseConfig.copy(
                clickableRatio = ratio
            )
        )
    }
}

/**
 * When `promotedApp` is null it stays null, so the file path is dropped rather than creating a
 * promoted app.
 */
internal fun <T : AdAssetUiState> MutableStateFlow<FullscreenAdSceneUiState<T>>.updatePromotedApp(
    filePath: String
) {
    update { state ->
        state.copy(
            promotedApp = state.promotedApp?.copy(filePath = filePath)
        )
    }
}

internal fun <T : AdAssetUiState> MutableStateFlow<FullscreenAdSceneUiState<T>>.updateBubbleOverlayState(
    bubbleState: BubbleOverlayState
) {
    update { state -> state.copy(bubbleOverlayState = bubbleState) }
}

@Suppress("CyclomaticComplexMethod")
internal fun <T : AdAssetUiState> MutableStateFlow<FullscreenAdSceneUiState<T>>.updateAsset(
    asset: SceneAsset
) {
    // Every branch copies `current`, which already has type T, so the unchecked cast back to T
    // after the `when` holds; a kind mismatch returns `current` unchanged.
    update { state ->
        val current = state.asset
        state.copy(
            // The UI asset is only replaced when its kind matches the loaded scene asset.
            asset = when {
                asset is SceneAsset.Html && current is AdAssetUiState.Html ->
                    current.copy(controller = asset.controller)
                asset is SceneAsset.Image && current is AdAssetUiState.Image ->
                    current.copy(filePath = asset.resource.filePath)
                // Only one of `filePath` and `videoUrl` is written, depending on the resource; the
                // other keeps its earlier value, so a Streaming resource leaves any previous
                // `filePath` in place.
                asset is SceneAsset.Video && current is AdAssetUiState.Video -> when (val resource = asset.resource) {
                    is FileResource.Local -> {
                        current.copy(filePath = resource.filePath)
                    }
                    is FileResource.Streaming -> {
                        current.copy(videoUrl = resource.url)
                    }
                }
                else -> current
            } as T
        )
    }
}

/**
 * Overload resolution picks these typed versions over the generic one when the flow's asset type
 * is known at compile time.
 */
internal fun MutableStateFlow<FullscreenAdSceneUiState<AdAssetUiState.Html>>.updateAsset(
    asset: SceneAsset.Html
) {
    update { state ->
        state.copy(
            asset = state.asset.copy(controller = asset.controller)
        )
    }
}

internal fun MutableStateFlow<FullscreenAdSceneUiState<AdAssetUiState.Video>>.updateAsset(
    asset: SceneAsset.Video
) {
    update { state ->
        state.copy(
            asset = when (val resource = asset.resource) {
                is FileResource.Local -> {
                    state.asset.copy(filePath = resource.filePath)
                }
                is FileResource.Streaming -> {
                    state.asset.copy(videoUrl = resource.url)
                }
            }
        )
    }
}

internal fun MutableStateFlow<FullscreenAdSceneUiState<AdAssetUiState.Image>>.updateAsset(
    asset: SceneAsset.Image
) {
    update { state ->
        state.copy(
            asset = state.asset.copy(filePath = asset.resource.filePath)
        )
    }
}

/**
 * Lets callers change any Video field in one atomic step, for example `updateAssetState {
 * copy(isMuted = true) }`; the lambda may run again on contention, so it should not have side
 * effects.
 */
internal fun MutableStateFlow<FullscreenAdSceneUiState<AdAssetUiState.Video>>.updateAssetState(
    transform: AdAssetUiState.Video.() -> AdAssetUiState.Video
) {
    update { state ->
        state.copy(
            asset = state.asset.transform()
        )
    }
}
