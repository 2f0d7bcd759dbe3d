/*
 * Renders a fullscreen image ad: the image loaded from a file path, a transparent tap layer the
 * size of the Box, and the scene controls drawn on top. Image load success or failure is reported
 * to the view model. Each tap is tracked as a Touch interaction and, when the asset allows
 * redirection, also starts a user-initiated click-through carrying the tap coordinates.
 */
package io.adn.sdk.internal.ui.fullscreen.compose

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import coil.compose.AsyncImage
import io.adn.sdk.internal.ui.common.model.ClickPosition
import io.adn.sdk.internal.ui.fullscreen.model.AdAssetUiState
import io.adn.sdk.internal.ui.fullscreen.model.UserInteractionType
import io.adn.sdk.internal.ui.fullscreen.viewmodel.FullscreenImageSceneViewModel
import io.adn.sdk.internal.ui.utils.clickWithCoordinates
import io.adn.sdk.internal.ui.utils.message
import io.adn.sdk.publisher.AdnClickElement

@Composable
internal fun FullscreenAdImageScreen(
    viewModel: FullscreenImageSceneViewModel,
    modifier: Modifier = Modifier
) {
    val uiState by viewModel.uiState.collectAsState()
    // The cast throws if the asset is not an Image, so this screen must only be used for image
    // ads.
    val asset = uiState.asset as AdAssetUiState.Image

    Box(modifier = modifier.fillMaxSize()) {
        // With a null path no image is loaded, so onDisplayed is never called from here.
        if (asset.filePath != null) {
            AsyncImage(
                model = asset.filePath,
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                onSuccess = { viewModel.onDisplayed() },
                onError = { state -> viewModel.onError(state.message); },
                contentScale = ContentScale.Crop,
            )
        }

        // This layer is drawn above the image, so taps anywhere over the image reach it.
        Box(
            modifier = Modifier
                .matchParentSize()
                .clickWithCoordinates(
                    element = AdnClickElement.MainMedia,
                    onTapUp = { element, x, y ->
                        viewModel.trackUserInteraction(UserInteractionType.Touch)
                        if (asset.isRedirectionEnabled) {
                            // The Touch is tracked on every tap, but the click-through happens
                            // only when redirection is enabled.
                            viewModel.onClickThrough(
                                element,
                                clickPosition = ClickPosition(x = x, y = y),
                                isUserInitiated = true
                            )
                        }
                    }
                )
        )

        // Drawn last, so the controls sit above the tap layer.
        FullscreenAdSceneControls(
            viewModel = viewModel,
            uiState = uiState,
        )
    }
}
