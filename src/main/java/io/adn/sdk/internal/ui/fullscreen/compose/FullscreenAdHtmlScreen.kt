/*
 * Renders a fullscreen HTML ad from the view model's UI state: a web view for the creative, a
 * loading overlay, and the scene controls, stacked in a Box in that order so later layers draw
 * over earlier ones. Web view callbacks go back to the view model for display, dismissal,
 * click-through and interaction tracking.
 */
package io.adn.sdk.internal.ui.fullscreen.compose

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import io.adn.sdk.R
import io.adn.sdk.internal.ui.common.design.compose.AdHtmlWebView
import io.adn.sdk.internal.ui.fullscreen.model.AdAssetUiState
import io.adn.sdk.internal.ui.fullscreen.model.icon
import io.adn.sdk.internal.ui.fullscreen.viewmodel.FullscreenHtmlSceneViewModel
import io.adn.sdk.publisher.AdnClickElement

@Composable
internal fun FullscreenAdHtmlScreen(
    viewModel: FullscreenHtmlSceneViewModel,
    modifier: Modifier = Modifier
) {
    val uiState by viewModel.uiState.collectAsState()
    // The cast throws if the state holds any asset other than Html, so this screen must only be
    // shown for HTML ads.
    val asset = uiState.asset as AdAssetUiState.Html

    Box(modifier = modifier.fillMaxSize()) {
        // With no controller yet, nothing is drawn here, so only the loading overlay and controls
        // appear.
        if (asset.controller != null) {
            AdHtmlWebView(
                controller = asset.controller,
                strategy = asset.config.redirectionStrategy,
                modifier = Modifier.fillMaxSize(),
                onDisplayed = viewModel::onDisplayed,
                onDismiss = { viewModel.onClose(autoClose = false) },
                onClickThrough = { isRedirectionEnabled, element, position ->
                    viewModel.onClickThrough(element ?: AdnClickElement.MainMedia, position, isRedirectionEnabled)
                },
                onUserInteraction = { event -> viewModel.trackUserInteraction(event.type) }
            )
        }

        // Drawn after the web view, so while loading it covers the creative.
        if (uiState.isLoading) {
            FullscreenAdLoadingScreen(
                appIcon = uiState.promotedApp?.icon(),
                title = stringResource(R.string.adn__loading)
            )
        }

        FullscreenAdSceneControls(
            viewModel = viewModel,
            uiState = uiState,
        )
    }
}
