/*
 * Loads an HTML ad scene and publishes its progress through a shared UI-state flow. loadScene gets
 * the scene asset from the use case. Unless the asset is already preloaded, it loads it into the
 * asset's MraidController by file path or by inline content, then prepares it for display. On
 * success it forwards to the delegated scene controller and stores the asset in state; on failure
 * it logs and reports an AdException. The loading flag changes only when the scene config enables
 * a loading card.
 */
package io.adn.sdk.internal.ui.fullscreen.viewmodel

import android.app.Activity
import io.adn.sdk.internal.common.logger.Logger
import io.adn.sdk.internal.domain.error.AdError
import io.adn.sdk.internal.domain.error.AdException
import io.adn.sdk.internal.domain.model.ad.FullscreenAdScene
import io.adn.sdk.internal.domain.model.ad.SceneAsset
import io.adn.sdk.internal.domain.usecase.PrepareFullscreenSceneAssetsUseCase
import io.adn.sdk.internal.ui.common.mraid.MraidController
import io.adn.sdk.internal.ui.fullscreen.model.AdAssetUiState
import io.adn.sdk.internal.ui.fullscreen.model.FullscreenAdSceneUiState
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

internal class FullscreenHtmlSceneViewModel(
    private val htmlScene: FullscreenAdScene.Html,
    private val prepareAssetsUseCase: PrepareFullscreenSceneAssetsUseCase,
    private val sceneController: FullscreenSceneViewModel,
    private val sceneUiState: MutableStateFlow<FullscreenAdSceneUiState<AdAssetUiState.Html>>,
) : FullscreenSceneViewModel by sceneController {

    /**
     * Set in loadAsset before any loading starts, so destroy can release the controller even if
     * loading later fails.
     */
    private var assetController: MraidController? = null

    val uiState = sceneUiState.asStateFlow()

    override suspend fun loadScene(activity: Activity) {
        updateLoadingState(true)

        prepareAssetsUseCase
            .loadSceneAsset(activity, htmlScene)
            .onFailure { onLoadSceneFailure(AdException(AdError.AssetDownloadError)) }
            .onSuccess { asset ->
                if (asset !is SceneAsset.Html) return@onSuccess

                loadAsset(activity, asset)
                    .onSuccess {
                        onLoadSceneSuccess(asset)
                    }
                    .onFailure {
                        onLoadSceneFailure(AdException(AdError.AssetPreloadError))
                    }
            }
    }

    private suspend fun loadAsset(activity: Activity, asset: SceneAsset.Html) = with(asset) {
        val controller = controller.also { assetController = it }

        when {
            // A preloaded asset skips loading but still reaches prepareForDisplay through the
            // onSuccess below.
            isPreloaded -> {
                Result.success(Unit)
            }
            this is SceneAsset.Html.FileBased -> {
                controller.loadFile(activity, resource.filePath)
            }
            this is SceneAsset.Html.ContentBased -> {
                controller.loadContent(activity, content)
            }
            else -> throw NoWhenBranchMatchedException()
        }.onSuccess {
            controller.prepareForDisplay()
        }
    }

    override suspend fun onLoadSceneSuccess(asset: SceneAsset) {
        sceneController.onLoadSceneSuccess(asset)
        // The cast throws ClassCastException for a non-Html asset.
        sceneUiState.updateAsset(asset as SceneAsset.Html)
        updateLoadingState(false)
    }

    private suspend fun onLoadSceneFailure(error: AdException) {
        Logger.e("FullscreenHtmlSceneViewModel", error)
        onError(error)
        updateLoadingState(false)
    }

    private suspend fun updateLoadingState(isLoading: Boolean) {
        if (!htmlScene.config.loadingCardEnabled) return
        // Hiding suspends the caller for 600 ms; with the card disabled, both calls return at once
        // without touching state.
        if (!isLoading) {
            // Hide the loading card only after a short delay.
            delay(600)
        }

        sceneUiState.update { it.copy(isLoading = isLoading) }
    }

    override fun destroy() {
        assetController?.destroy()
        // Cleared so a repeated destroy skips the controller.
        assetController = null
        sceneController.destroy()
    }
}
