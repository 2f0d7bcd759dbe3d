/*
 * Renders a fullscreen ad from the view model's collected UI state: a background box holding an
 * animated active scene layer and, above it, an optional overlay scene. Both layers turn a
 * nullable scene index into a scene view model through sceneViewModelAt, so a null or out-of-range
 * index draws nothing. Each drawn scene forwards app foreground and background events to its own
 * scene view model and picks its HTML, image or video screen by runtime type.
 */
package io.adn.sdk.internal.ui.fullscreen.compose

import android.annotation.SuppressLint
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import io.adn.sdk.internal.ui.common.lifecycle.ObserveLifecycle
import io.adn.sdk.internal.ui.fullscreen.model.OverlayMode
import io.adn.sdk.internal.ui.fullscreen.viewmodel.FullscreenAdViewModel
import io.adn.sdk.internal.ui.fullscreen.viewmodel.FullscreenHtmlSceneViewModel
import io.adn.sdk.internal.ui.fullscreen.viewmodel.FullscreenImageSceneViewModel
import io.adn.sdk.internal.ui.fullscreen.viewmodel.FullscreenSceneViewModel
import io.adn.sdk.internal.ui.fullscreen.viewmodel.FullscreenVideoSceneViewModel
import io.adn.sdk.internal.ui.utils.noClickable

@SuppressLint("ComposeModifierMissing")
@Composable
internal fun FullscreenAdScreen(
    viewModel: FullscreenAdViewModel,
    modifier: Modifier = Modifier,
) {
    // Each new uiState value recomposes the screen, so index, overlay mode and colour changes
    // reach both layers.
    val state by viewModel.uiState.collectAsState()

    Box(
        modifier = modifier
            .fillMaxSize()
            .background(state.backgroundColor),
    ) {
        ActiveSceneLayer(
            viewModel = viewModel,
            activeSceneIndex = state.activeSceneIndex,
            overlayMode = state.overlayMode,
            backgroundColor = state.backgroundColor,
        )
        // Declared after the active layer, so inside the Box it draws on top of it.
        OverlaySceneLayer(
            viewModel = viewModel,
            overlaySceneIndex = state.overlaySceneIndex,
        )
    }
}

@Composable
private fun ActiveSceneLayer(
    viewModel: FullscreenAdViewModel,
    activeSceneIndex: Int?,
    overlayMode: OverlayMode?,
    backgroundColor: Color,
) {
    // Only OverlayMode.Blurred blurs the active layer, with a 12 dp radius; a null or other mode
    // leaves it sharp.
    val blurModifier = Modifier
        .fillMaxSize()
        .then(
            if (overlayMode == OverlayMode.Blurred) {
                Modifier.blur(12.dp)
            } else {
                Modifier
            },
        )

    // A change of activeSceneIndex crossfades old and new scenes over 1000 ms, so both are
    // composed while it runs.
    AnimatedContent(
        targetState = activeSceneIndex,
        modifier = blurModifier,
        transitionSpec = {
            fadeIn(animationSpec = tween(1000)) togetherWith fadeOut(animationSpec = tween(1000))
        },
        label = "",
    ) { index ->
        val sceneViewModel = sceneViewModelAt(viewModel, index)
        // With a null or out-of-range index, the animated content is empty and only the parent
        // background shows.
        if (sceneViewModel != null) {
            SceneContent(
                sceneViewModel = sceneViewModel,
                modifier = Modifier
                    .fillMaxSize()
                    .background(backgroundColor),
            )
        }
    }
}

@Composable
private fun OverlaySceneLayer(
    viewModel: FullscreenAdViewModel,
    overlaySceneIndex: Int?,
) {
    val overlayViewModel = sceneViewModelAt(viewModel, overlaySceneIndex)
    if (overlayViewModel != null) {
        SceneContent(
            sceneViewModel = overlayViewModel,
            modifier = Modifier.fillMaxSize(),
        )
    }
}

@Composable
private fun SceneContent(
    sceneViewModel: FullscreenSceneViewModel,
    modifier: Modifier,
) {
    // Forwards app lifecycle changes to this scene; onDispose is left empty here.
    ObserveLifecycle(
        onForeground = sceneViewModel::onAppForeground,
        onBackground = sceneViewModel::onAppBackground,
        onDispose = { },
    )

    Box(modifier = modifier.noClickable()) {
        // Picks the screen by the scene view model's runtime type.
        when (sceneViewModel) {
            is FullscreenHtmlSceneViewModel -> FullscreenAdHtmlScreen(viewModel = sceneViewModel)
            is FullscreenImageSceneViewModel -> FullscreenAdImageScreen(viewModel = sceneViewModel)
            is FullscreenVideoSceneViewModel -> FullscreenAdVideoScreen(model = sceneViewModel)
        }
    }
}

private fun sceneViewModelAt(
    viewModel: FullscreenAdViewModel,
    index: Int?,
): FullscreenSceneViewModel? {
    // A null index yields no scene, and getOrNull does the same for indices outside the list: with
    // three scenes, index 3 or -1 gives null.
    val resolvedIndex = index ?: return null
    return viewModel.sceneViewModels.getOrNull(resolvedIndex)
}
