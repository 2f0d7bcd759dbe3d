/*
 * Drives one fullscreen ad scene from asset loading through display, clicks and close. UI state
 * lives in a shared MutableStateFlow, and events go to one optional listener. loadScene fetches
 * the promoted-app icon, then the scene asset. Success marks rendering Success, while a failure
 * goes through onError, which records Failure, makes close fully clickable and zeroes the
 * countdown. Show, display, click and destroy blocks are keyed by event in one OnceExecutor, and
 * the rendering outcome reaches diagnostics only on close. A store click arms a flag so the next
 * return to the foreground closes the scene.
 */
package io.adn.sdk.internal.ui.fullscreen.viewmodel

import android.app.Activity
import io.adn.sdk.internal.common.logger.Logger
import io.adn.sdk.internal.common.utils.OnceExecutor
import io.adn.sdk.internal.data.repository.SceneCloseMetricsCollector
import io.adn.sdk.internal.domain.diagnostic.DiagnosticReporter
import io.adn.sdk.internal.domain.error.AdError
import io.adn.sdk.internal.domain.error.AdException
import io.adn.sdk.internal.domain.model.ad.FullscreenAdScene
import io.adn.sdk.internal.domain.model.ad.SceneAsset
import io.adn.sdk.internal.domain.model.ad.SceneCloseMetrics
import io.adn.sdk.internal.domain.model.ad.creativeAnalyticsType
import io.adn.sdk.internal.domain.model.analytics.DiagnosticEventBuilder
import io.adn.sdk.internal.domain.model.ui.RenderingState
import io.adn.sdk.internal.domain.usecase.PrepareFullscreenSceneAssetsUseCase
import io.adn.sdk.internal.ui.common.lifecycle.LifecycleCountdown
import io.adn.sdk.internal.ui.common.model.ClickPosition
import io.adn.sdk.internal.ui.fullscreen.mapper.mapToClickData
import io.adn.sdk.internal.ui.fullscreen.model.AdAssetUiState
import io.adn.sdk.internal.ui.fullscreen.model.BubbleOverlayState
import io.adn.sdk.internal.ui.fullscreen.model.FullscreenAdLifecycleEvent
import io.adn.sdk.internal.ui.fullscreen.model.FullscreenAdSceneUiState
import io.adn.sdk.internal.ui.fullscreen.model.UserInteractionType
import io.adn.sdk.publisher.AdnClickElement
import kotlinx.coroutines.flow.MutableStateFlow

private const val CLASS_NAME = "FullscreenSceneDelegate"

internal class FullscreenSceneController<T : AdAssetUiState>(
    override val scene: FullscreenAdScene,
    private val prepareAssetsUseCase: PrepareFullscreenSceneAssetsUseCase,
    private val diagnosticReporter: DiagnosticReporter,
    private val sceneUiState: MutableStateFlow<FullscreenAdSceneUiState<T>>,
    private val sceneCloseMetrics: SceneCloseMetricsCollector,
) : FullscreenSceneViewModel {

    private var sceneListener: FullscreenSceneListener? = null

    /**
     * Set by a GoToStore click; the next onAppForeground then closes the scene instead of hiding
     * the bubble overlay.
     */
    private var shouldCloseAfterStoreRedirect = false
    /**
     * Wall-clock milliseconds taken in the Shown block; stays null in click data if onShow never
     * ran.
     */
    private var showTime: Long? = null

    /**
     * The config delay is multiplied by 1000, so a delay of 5 gives 5000 with a 1000 step; onError
     * resets it to 0.
     */
    override val closeCountdown = LifecycleCountdown(scene.config.closeConfig.delay * 1000L, 1000L)

    /**
     * Keys each lifecycle block by event; isAdClicked queries the Clicked key, which only
     * updateClickState runs under.
     */
    private val lifecycleExecutor = OnceExecutor<FullscreenAdLifecycleEvent>()
    private val diagnosticSceneShow = DiagnosticEventBuilder.FullscreenSceneShow(scene)
    private val diagnosticAdClick = DiagnosticEventBuilder.FullscreenAdClick(scene)
    private val isBubbleOverlayEnabled = scene.config.bubbleOverlayConfig.enabled

    /**
     * Stays Progress until a load succeeds or an error arrives; a close while still in Progress
     * reports no outcome.
     */
    private var renderingState: RenderingState = RenderingState.Progress

    override fun getSceneCloseMetrics(): SceneCloseMetrics = sceneCloseMetrics.buildMetrics()

    override fun renderingState(): RenderingState = renderingState

    override fun isAdClicked(): Boolean = lifecycleExecutor.hasRun(FullscreenAdLifecycleEvent.Clicked)

    override fun setListener(listener: FullscreenSceneListener) {
        sceneListener = listener
    }

    /**
     * Icon first, then scene asset; a null icon leaves the UI state untouched and does not stop
     * the scene load.
     */
    override suspend fun loadScene(activity: Activity) {
        loadPromotedAppAssets()
        loadSceneAssets(activity)
    }

    private fun loadPromotedAppAssets() {
        scene.promotedApp?.let { promotedApp ->
            val icon = prepareAssetsUseCase.loadPromotedAppAsset(promotedApp)
            if (icon != null) {
                sceneUiState.updatePromotedApp(icon)
            }
        }
    }

    suspend fun loadSceneAssets(activity: Activity) {
        prepareAssetsUseCase.loadSceneAsset(
            activity = activity,
            scene = scene
        )
            .onFailure { exception ->
                Logger.e(CLASS_NAME, exception)
                // The underlying exception is only logged; the listener receives a generic asset
                // download error.
                onError(AdException(AdError.AssetDownloadError))
            }
            .onSuccess { assets ->
                onLoadSceneSuccess(asset = assets)
            }
    }

    override suspend fun onLoadSceneSuccess(asset: SceneAsset) {
        renderingState = RenderingState.Success
        sceneUiState.updateAsset(asset)
    }

    /**
     * Errors passed as text are wrapped as a rendering error that carries the message.
     */
    override fun onError(error: String) {
        onError(AdException(AdError.AssetRenderingError, error))
    }

    override fun onError(error: AdException) {
        renderingState = RenderingState.Failure(error)
        // A failed scene must stay dismissable, so close becomes fully clickable with no countdown
        // left.
        sceneUiState.updateCloseClickableRatio(1f)
        closeCountdown.reset(0L)
        sceneListener?.onSceneError(scene, error)
    }

    override fun onShow() {
        lifecycleExecutor.runOnce(FullscreenAdLifecycleEvent.Shown) {
            showTime = System.currentTimeMillis()
            sceneCloseMetrics.onSceneShow()
            diagnosticReporter.reportStart(diagnosticSceneShow)
        }
    }

    override fun onDisplayed() {
        lifecycleExecutor.runOnce(FullscreenAdLifecycleEvent.Displayed) {
            sceneListener?.onSceneDisplayed(scene)
        }
    }

    override fun onAppForeground() {
        sceneCloseMetrics.onAppForeground()
        // Returning from a store redirect ends the scene as a user close rather than an auto
        // close.
        if (shouldCloseAfterStoreRedirect) {
            onClose(autoClose = false)
            return
        }

        hideBubbleOverlay()
    }

    override fun onAppBackground() {
        sceneCloseMetrics.onAppBackground()
    }

    override fun onSceneSkipped() {
        sceneCloseMetrics.onSceneSkipped()
    }

    override fun destroy() {
        lifecycleExecutor.runOnce(FullscreenAdLifecycleEvent.Destroyed) {
            // Dropping the listener stops later events reaching it, and the scene's prepared
            // assets are cleared.
            sceneListener = null
            prepareAssetsUseCase.clearSceneAssets(scene)
        }
    }

    override fun onClickThrough(element: AdnClickElement, clickPosition: ClickPosition?, isUserInitiated: Boolean) {
        // With the overlay enabled, a main-media tap that has a position only opens the bubble
        // overlay, is reported as not clicked and skips the rest.
        if (handleBubbleOverlayIfNeeded(element, clickPosition)) {
            return
        }

        sceneCloseMetrics.onClickThrough(element)

        // The listener hears the click before click state and diagnostics update; a GoToStore
        // element then arms the close-on-return flag.
        notifySceneClick(element, clickPosition, isUserInitiated)
        updateClickState()
        reportDiagnosticClick(element)
        handlePostClickBehavior(element)
    }

    /**
     * A click in another scene marks this one clicked too, without notifying the listener or
     * diagnostics.
     */
    override fun onPeerSceneClicked() {
        updateClickState()
    }

    override fun onPrivacyPolicyClicked() {
        sceneListener?.onPrivacyPolicyClicked()
    }

    override fun onClose(autoClose: Boolean) {
        trackClose(autoClose)
        // Close metrics and the auto-close flag go onto the show event before its outcome is
        // reported, so the report carries them.
        reportRenderingState()
        finalizeClose()
    }

    private fun notifySceneClick(
        clickElement: AdnClickElement,
        clickPosition: ClickPosition?,
        isUserInitiated: Boolean,
    ) {
        val clickData = mapToClickData(
            assetId = scene.id,
            assetType = scene.creativeAnalyticsType(),
            element = clickElement,
            clickPosition = clickPosition,
            isAutomatic = !isUserInitiated,
            showTime = showTime,
        )
        sceneListener?.onSceneClicked(scene, clickData)
    }

    private fun updateClickState() {
        lifecycleExecutor.runOnce(FullscreenAdLifecycleEvent.Clicked) {
            sceneUiState.updateCloseClickableRatio(1f)
        }
    }

    private fun handlePostClickBehavior(clickElement: AdnClickElement) {
        when (clickElement) {
            is AdnClickElement.GoToStore -> shouldCloseAfterStoreRedirect = true
            else -> Unit
        }
    }

    override fun hideAdControls() {
        sceneUiState.updateAdControlsVisibility(false)
    }

    override fun hideBubbleOverlay() {
        sceneUiState.updateBubbleOverlayState(BubbleOverlayState.Hidden)
    }

    private fun handleBubbleOverlayIfNeeded(clickElement: AdnClickElement, clickPosition: ClickPosition?): Boolean {
        if (!isBubbleOverlayEnabled || clickElement !is AdnClickElement.MainMedia || clickPosition == null) {
            return false
        }

        showBubbleOverlay(clickPosition)
        reportDiagnosticClick(clickElement, clicked = false)
        return true
    }

    private fun showBubbleOverlay(clickPosition: ClickPosition) {
        sceneUiState.updateBubbleOverlayState(BubbleOverlayState.Visible(clickPosition))
    }

    override fun trackBufferingPosition(positionSec: Double) {
        diagnosticSceneShow.updateBufferingPosition(positionSec)
    }

    override fun trackUserInteraction(type: UserInteractionType) {
        sceneCloseMetrics.onUserInteraction(type)
    }

    private fun reportDiagnosticClick(clickElement: AdnClickElement, clicked: Boolean = true) {
        // One builder is updated and re-sent for every click, so each report reflects the latest
        // element and clicked flag.
        diagnosticAdClick.updateProperties(clickElement, clicked)
        diagnosticReporter.reportEvent(diagnosticAdClick)
    }

    private fun trackClose(autoClose: Boolean) {
        sceneCloseMetrics.onSceneClose(autoClose)
        diagnosticSceneShow.updateAutoCloseProperty(autoClose)
    }

    private fun reportRenderingState() {
        when (val state = renderingState) {
            is RenderingState.Failure -> diagnosticReporter.reportFailure(
                diagnosticSceneShow,
                state.exception
            )
            RenderingState.Success -> diagnosticReporter.reportSuccess(diagnosticSceneShow)
            else -> Unit
        }
    }

    private fun finalizeClose() {
        sceneListener?.onSceneClose(scene)
        // The listener is notified first, then the store flag and listener are cleared so later
        // foreground or click events reach no one.
        shouldCloseAfterStoreRedirect = false
        sceneListener = null
    }
}
