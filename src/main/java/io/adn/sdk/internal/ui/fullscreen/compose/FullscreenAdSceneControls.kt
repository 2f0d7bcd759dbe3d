/*
 * Draws the tappable overlays of a fullscreen ad scene inside a Box and sends every tap back to
 * the scene view model. Each overlay depends on the scene's UI state and asset config. The bubble,
 * privacy, CTA and store controls appear only when their flags allow it. The close button is
 * always drawn once controls are visible. Callbacks are wrapped in remember so recompositions
 * reuse the same lambdas.
 */
package io.adn.sdk.internal.ui.fullscreen.compose

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import io.adn.sdk.internal.domain.model.ui.CloseButtonType
import io.adn.sdk.internal.ui.common.design.compose.BubbleOverlay
import io.adn.sdk.internal.ui.common.design.compose.CloseButton
import io.adn.sdk.internal.ui.common.design.compose.CtaButton
import io.adn.sdk.internal.ui.common.design.compose.PrivacyButton
import io.adn.sdk.internal.ui.common.design.compose.StoreOverlay
import io.adn.sdk.internal.ui.fullscreen.model.BubbleOverlayState
import io.adn.sdk.internal.ui.fullscreen.model.FullscreenAdSceneUiState
import io.adn.sdk.internal.ui.fullscreen.viewmodel.FullscreenSceneViewModel
import io.adn.sdk.publisher.AdnClickElement

@Composable
internal fun BoxScope.FullscreenAdSceneControls(
  viewModel: FullscreenSceneViewModel,
  uiState: FullscreenAdSceneUiState<*>,
) {
  // When controls are hidden nothing is emitted, the close button included.
  if (!uiState.areControlsVisible) return

  val config = uiState.asset.config
  val promotedApp = uiState.promotedApp
  val effectiveCloseConfig = uiState.effectiveCloseConfig

  // --- Bubble overlay
  val bubbleOverlayState = uiState.bubbleOverlayState
  // The bubble needs both a Visible state, whose smart cast supplies the position, and a non-null
  // promoted app.
  if (bubbleOverlayState is BubbleOverlayState.Visible && promotedApp != null) {
    BubbleOverlay(
      position = bubbleOverlayState.position,
      promotedApp = promotedApp,
      config = config.bubbleOverlayConfig,
      ctaText = config.ctaConfig.text,
      onCtaClick = remember(viewModel) {
        { viewModel.onClickThrough(AdnClickElement.BubbleOverlay) }
      },
      onDismiss = remember(viewModel) { { viewModel.hideBubbleOverlay() } },
    )
  }

  // --- Privacy button
  if (config.privacyConfig.enabled) {
    PrivacyButton(
      config = config.privacyConfig,
      onClick = remember(viewModel) { { viewModel.onPrivacyPolicyClicked() } },
    )
  }

  // --- CTA button
  if (config.ctaConfig.enabled) {
    // Unlike the bubble and store overlays, the CTA is shown even without a promoted app, in which
    // case it receives null as its state.
    CtaButton(
      config = config.ctaConfig,
      state = promotedApp,
      onClick = remember(viewModel) { { viewModel.onClickThrough(AdnClickElement.Cta) } },
    )
  }

  // --- Store overlay
  if (config.storeConfig.enabled && promotedApp != null && !uiState.isLoading) {
    // The store overlay also waits until the scene has finished loading.
    StoreOverlay(
      promotedApp = promotedApp,
      ctaConfig = config.ctaConfig,
      delayBeforeDisplay = config.storeConfig.delay,
      enabled = config.storeConfig.dismissable,
      onCtaClick = remember(viewModel) {
        { viewModel.onClickThrough(AdnClickElement.StoreOverlay) }
      },
    )
  }

  // --- Close button
  CloseButton(
    viewModel.closeCountdown,
    effectiveCloseConfig,
    remember(effectiveCloseConfig, viewModel) {
      {
        // A GoToStore close type turns the close tap into a store click-through instead of
        // closing. The lambda is keyed on the config so it is rebuilt when the type changes.
        when (effectiveCloseConfig.type) {
          CloseButtonType.GoToStore -> viewModel.onClickThrough(AdnClickElement.GoToStore)
          else -> viewModel.onClose(autoClose = false)
        }
      }
    },
    uiState.effectiveCloseIcon,
    remember(viewModel) {
      { viewModel.onClickThrough(AdnClickElement.Close) }
    },
    uiState.closeButtonContentDescription,
  )
}
