/*
 * Runs one fullscreen ad made of an ordered list of scene view models. show starts diagnostics and
 * launches FullscreenAdActivity, which calls onActivityCreated to load every scene and show the
 * first one. Scenes report back through the FullscreenSceneListener callbacks, and closing a scene
 * moves to the scene at the next index, skipping any that did not render successfully. Closing the
 * last scene, or destroying the activity, dismisses the ad. Lifecycle steps go through
 * lifecycleExecutor keyed by event, results go out on adEvent, and scene indices for the UI go out
 * on uiState.
 */
package io.adn.sdk.internal.ui.fullscreen.viewmodel

import android.app.Activity
import io.adn.sdk.internal.common.model.Destroyable
import io.adn.sdk.internal.common.utils.OnceExecutor
import io.adn.sdk.internal.data.service.ExternalLinkNavigator
import io.adn.sdk.internal.domain.diagnostic.DiagnosticReporter
import io.adn.sdk.internal.domain.error.AdError
import io.adn.sdk.internal.domain.error.AdException
import io.adn.sdk.internal.domain.model.ad.AdLink
import io.adn.sdk.internal.domain.model.ad.ClickData
import io.adn.sdk.internal.domain.model.ad.DismissOrigin
import io.adn.sdk.internal.domain.model.ad.FullscreenAdEntity
import io.adn.sdk.internal.domain.model.ad.FullscreenAdEvent
import io.adn.sdk.internal.domain.model.ad.FullscreenAdScene
import io.adn.sdk.internal.domain.model.analytics.DiagnosticEventBuilder
import io.adn.sdk.internal.domain.model.ui.RenderingState
import io.adn.sdk.internal.domain.repository.FullscreenAdTracker
import io.adn.sdk.internal.ui.fullscreen.FullscreenAdActivity
import io.adn.sdk.internal.ui.fullscreen.mapper.buildSceneCloseMacros
import io.adn.sdk.internal.ui.fullscreen.mapper.mapToActivityConfig
import io.adn.sdk.internal.ui.fullscreen.model.FullscreenAdLifecycleEvent
import io.adn.sdk.internal.ui.fullscreen.model.FullscreenAdUiState
import io.adn.sdk.internal.ui.fullscreen.model.OverlayMode
import io.adn.sdk.internal.ui.fullscreen.model.overlayMode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * The default scope uses Dispatchers.Main, so the activity launch, scene loading and event
 * emission run on the main thread unless a caller passes another scope.
 */
internal class FullscreenAdViewModel(
    private val ad: FullscreenAdEntity,
    val sceneViewModels: List<FullscreenSceneViewModel>,
    private val linkNavigator: ExternalLinkNavigator,
    private val diagnosticReporter: DiagnosticReporter,
    private val adTracker: FullscreenAdTracker,
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Main),
) : FullscreenSceneListener, Destroyable {

    /**
     * One builder is shared by the start report, the close source update and the final success or
     * failure report for this show.
     */
    private val diagnosticAdShow =
        DiagnosticEventBuilder.FullscreenAdShow(ad = ad)

    /**
     * Keyed by scene index, so a scene that reports twice is counted once when the dismiss path
     * compares the size with ad.scenes.size.
     */
    private val failedScenes: HashMap<Int, AdException> = hashMapOf()

    private val lifecycleExecutor = OnceExecutor<FullscreenAdLifecycleEvent>()

    /**
     * With no replay or buffer configured, an event emitted while nothing collects adEvent is not
     * kept for later collectors.
     */
    private val _adEvent = MutableSharedFlow<FullscreenAdEvent>()
    val adEvent: Flow<FullscreenAdEvent> = _adEvent

    /**
     * Launching lets the non-suspending listener callbacks emit, with each event sent in its own
     * coroutine.
     */
    private fun emitAdEvent(event: FullscreenAdEvent): Job = scope.launch { _adEvent.emit(event) }

    private val _uiState = MutableStateFlow(FullscreenAdUiState())
    val uiState: StateFlow<FullscreenAdUiState> = _uiState.asStateFlow()

    fun show(activity: Activity) {
        diagnosticReporter.updateShowStartedDate()
        diagnosticReporter.reportStart(diagnosticAdShow)

        // Mapping the activity config runs inside the coroutine, after the start has already been
        // reported.
        scope.launch {
            val config = mapToActivityConfig(activity, ad.config)
            FullscreenAdActivity.launch(
                activity = activity,
                viewModel = this@FullscreenAdViewModel,
                config = config,
            )
        }
    }

    fun onActivityCreated(activity: Activity) {
        lifecycleExecutor.runOnce(FullscreenAdLifecycleEvent.Shown) {
            // Each scene gets this listener before its load starts, so its callbacks reach this
            // class. The loads run in separate coroutines, and the first scene's onShow is called
            // without waiting for them.
            sceneViewModels.forEach { sceneViewModel ->
                sceneViewModel.setListener(this@FullscreenAdViewModel)
                scope.launch {
                    sceneViewModel.loadScene(activity)
                }
            }

            sceneViewModels.firstOrNull()?.onShow()
        }
    }

    fun onActivityDestroyed() {
        // Uses the same Dismissed key as the close of the last scene.
        onAdDismiss(dismissOrigin = DismissOrigin.System)
    }

    override fun onSceneDisplayed(scene: FullscreenAdScene) {
        // The ad's impression counts once, at its first displayed scene.
        lifecycleExecutor.runOnce(FullscreenAdLifecycleEvent.Displayed) {
            // The Impression event is emitted only when trackImpression returns true.
            if (adTracker.trackImpression(ad.impressionTrackers)) {
                emitAdEvent(FullscreenAdEvent.Impression)
            }
        }
    }

    override fun onPrivacyPolicyClicked() {
        // This fixed URL is opened whichever scene raised the callback.
        linkNavigator.open(url = "https://www.adsdk.example/privacy")
    }

    override fun onSceneClicked(scene: FullscreenAdScene, clickData: ClickData) {
        handleClick(
            link = scene.link,
            clickData = clickData,
        )
        // Later scenes are told about the click after it has been tracked, opened and emitted.
        notifyNextScenesOfAdClick(sceneIndex = scene.index)
    }

    private fun handleClick(
        link: AdLink.Fullscreen,
        clickData: ClickData,
    ) {
        trackClick(link, clickData)
        openUrl(link)
        emitClickThroughEvent()
    }

    private fun trackClick(
        link: AdLink.Fullscreen,
        clickData: ClickData,
    ) {
        adTracker.trackClick(link = link, clickData = clickData)
    }

    private fun openUrl(link: AdLink) {
        // A link with a null url is still tracked and still emits ClickThrough, but nothing is
        // opened.
        link.url?.let { url ->
            linkNavigator.open(url)
        }
    }

    private fun emitClickThroughEvent() {
        emitAdEvent(FullscreenAdEvent.ClickThrough)
    }

    override fun onSceneError(scene: FullscreenAdScene, exception: AdException) {
        // Only recorded here; it is read when the ad is dismissed.
        failedScenes[scene.index] = exception
    }

    override fun onSceneClose(scene: FullscreenAdScene) {
        trackSceneCloseMetrics(scene)

        // Example: with three scenes, closing index 0 moves to index 1, while closing index 2
        // finds no index 3 and dismisses the ad as a user close.
        val nextSceneIndex = scene.index + 1
        val nextSceneViewModel = sceneViewModels.getOrNull(nextSceneIndex)

        if (nextSceneViewModel == null) {
            onAdDismiss(dismissOrigin = DismissOrigin.User)
            return
        }

        val currentSceneViewModel = sceneViewModels.getOrNull(scene.index)
        // A non-null overlay mode shows the next scene over the current one and only hides the
        // current scene's controls. Null makes the next scene replace the current one, which is
        // then destroyed.
        val targetOverlayMode = nextSceneViewModel.overlayMode()

        transitionToNextScene(
            nextSceneViewModel = nextSceneViewModel,
            overlayMode = targetOverlayMode,
        )
        // The next scene is handled before the current one is hidden or destroyed.
        finalizeCurrentScene(currentSceneViewModel, targetOverlayMode)
    }

    private fun trackSceneCloseMetrics(scene: FullscreenAdScene) {
        val currentSceneViewModel = sceneViewModels.getOrNull(scene.index) ?: return
        // Metrics are read even when there are no trackers, but they are only turned into macros
        // and sent when trackers exist.
        val metrics = currentSceneViewModel.getSceneCloseMetrics()

        if (ad.sceneCloseTrackers.isNotEmpty()) {
            val macros = metrics.buildSceneCloseMacros()
            adTracker.trackSceneClose(ad.sceneCloseTrackers, macros)
        }
    }

    private fun transitionToNextScene(
        nextSceneViewModel: FullscreenSceneViewModel,
        overlayMode: OverlayMode?,
    ) {
        val renderingState = nextSceneViewModel.renderingState()
        if (renderingState == RenderingState.Success) {
            showScene(nextSceneViewModel, overlayMode)
        } else {
            // This recurses through onSceneClose on the skipped scene, so a run of unready scenes
            // is skipped one after another until a ready scene shows or the end dismisses the ad.
            skipUnreadyScene(nextSceneViewModel, renderingState)
        }
    }

    private fun finalizeCurrentScene(
        currentSceneViewModel: FullscreenSceneViewModel?,
        overlayMode: OverlayMode?,
    ) {
        // Any exception from hiding or destroying is swallowed so the close flow still finishes.
        runCatching {
            currentSceneViewModel?.apply {
                if (overlayMode != null) {
                    hideAdControls()
                } else {
                    destroy()
                }
            }
        }
    }

    private fun skipUnreadyScene(
        sceneViewModel: FullscreenSceneViewModel,
        state: RenderingState,
    ) {
        // The skip is signalled and reported before the close, and that close also tracks scene
        // close metrics for the skipped scene.
        sceneViewModel.onSceneSkipped()
        diagnosticReporter.reportEvent(
            diagnosticEventBuilder = DiagnosticEventBuilder.FullscreenSceneSkipped(
                scene = sceneViewModel.scene,
                state = state,
            )
        )
        onSceneClose(sceneViewModel.scene)
    }

    private fun showScene(
        sceneViewModel: FullscreenSceneViewModel,
        overlayMode: OverlayMode?,
    ) {
        sceneViewModel.onShow()
        val index = sceneViewModel.scene.index

        // An overlay updates only the overlay index and mode and keeps activeSceneIndex. Otherwise
        // only activeSceneIndex changes.
        _uiState.update { current ->
            if (overlayMode != null) {
                current.copy(overlaySceneIndex = index, overlayMode = overlayMode)
            } else {
                current.copy(activeSceneIndex = index)
            }
        }
    }

    private fun onAdDismiss(
        dismissOrigin: DismissOrigin,
    ) {
        lifecycleExecutor.runOnce(FullscreenAdLifecycleEvent.Dismissed) {
            diagnosticAdShow.updateCloseSourceProperty(dismissOrigin)

            // Example: with three scenes and two failed, the show is reported as a success. With
            // all three failed, it is reported as a failure with AdRenderingError.
            if (failedScenes.size < ad.scenes.size) {
                diagnosticReporter.reportSuccess(diagnosticAdShow)
            } else {
                diagnosticReporter.reportFailure(
                    diagnosticEventBuilder = diagnosticAdShow,
                    exception = AdException(AdError.AdRenderingError),
                )
            }

            // Emit dismiss event for listener
            emitAdEvent(FullscreenAdEvent.Dismiss(dismissOrigin))
        }
    }

    override fun destroy() {
        // Destroys every scene view model, including ones already destroyed by
        // finalizeCurrentScene.
        sceneViewModels.forEach { it.destroy() }
    }

    private fun notifyNextScenesOfAdClick(sceneIndex: Int) {
        sceneViewModels.forEachIndexed { index, sceneViewModel ->
            if (index > sceneIndex) {
                sceneViewModel.onPeerSceneClicked()
            }
        }
    }
}
