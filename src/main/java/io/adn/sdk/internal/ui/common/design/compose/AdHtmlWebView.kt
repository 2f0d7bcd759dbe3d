/*
 * Displays an MRAID controller's web view in Compose and routes the controller's events to the
 * caller's callbacks. It hands the redirection strategy to the controller, starts display, tells
 * the controller about foreground and background changes, and reports layout metrics each time the
 * view is positioned.
 */
package io.adn.sdk.internal.ui.common.design.compose

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.viewinterop.AndroidView
import io.adn.sdk.internal.domain.model.ad.RedirectionStrategy
import io.adn.sdk.internal.ui.common.lifecycle.ObserveLifecycle
import io.adn.sdk.internal.ui.common.model.ClickPosition
import io.adn.sdk.internal.ui.common.mraid.MraidController
import io.adn.sdk.internal.ui.common.mraid.MraidControllerEvent
import io.adn.sdk.internal.ui.common.mraid.toAdLayoutMetrics
import io.adn.sdk.internal.ui.utils.detachFromParent
import io.adn.sdk.publisher.AdnClickElement
import kotlinx.coroutines.launch

@Composable
internal fun AdHtmlWebView(
    controller: MraidController,
    strategy: RedirectionStrategy?,
    modifier: Modifier = Modifier,
    onDisplayed: () -> Unit,
    onDismiss: () -> Unit,
    onClickThrough: (hasUserClicked: Boolean, clickElement: AdnClickElement?, clickPosition: ClickPosition?) -> Unit,
    onUserInteraction: (MraidControllerEvent.UserInteraction) -> Unit = {},
) {
    // If the controller has no view, the function returns before any effect is registered, so no
    // events are collected and no callbacks fire.
    val view = controller.view ?: return
    val density = LocalDensity.current.density
    val coroutineScope = rememberCoroutineScope()

    // Keyed on the controller, so a different controller instance starts a new collection of its
    // event flow.
    LaunchedEffect(controller) {
        coroutineScope.launch {
            controller.event.collect { event ->
                when (event) {
                    is MraidControllerEvent.Displayed -> onDisplayed()
                    is MraidControllerEvent.Dismiss -> onDismiss()
                    is MraidControllerEvent.ClickThrough -> onClickThrough(
                        event.hasUserClicked,
                        event.clickElement,
                        event.clickPosition,
                    )
                    is MraidControllerEvent.UserInteraction -> onUserInteraction(event)
                }
            }
        }
    }

    // Keyed on Unit, so the strategy is set and show is called once while this composable stays in
    // the composition; a later change to strategy is not passed on.
    LaunchedEffect(Unit) {
        controller.setRedirectionStrategy(strategy)
        controller.show()
    }

    ObserveLifecycle(
        onForeground = { controller.updateForegroundState(true) },
        onBackground = { controller.updateForegroundState(false) },
        onDispose = {},
    )

    // The factory detaches the view from any previous parent first, since an Android View can have
    // only one parent. Layout metrics use the density read when this function was composed.
    AndroidView(
        factory = {
            view.detachFromParent()
            view
        },
        modifier = modifier
            .fillMaxSize()
            .onGloballyPositioned { coordinates ->
                controller.updateLayoutMetrics(
                    toAdLayoutMetrics(coordinates = coordinates, density = density),
                )
            },
    )
}
