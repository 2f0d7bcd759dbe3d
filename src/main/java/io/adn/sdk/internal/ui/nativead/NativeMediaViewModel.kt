package io.adn.sdk.internal.ui.nativead

import android.view.View
import io.adn.sdk.internal.common.model.Destroyable
import io.adn.sdk.internal.domain.diagnostic.DiagnosticReporter
import io.adn.sdk.internal.domain.error.AdError
import io.adn.sdk.internal.domain.error.AdException
import io.adn.sdk.internal.domain.model.ad.NativeAdAsset
import io.adn.sdk.internal.domain.model.ad.toAnalyticsType
import io.adn.sdk.internal.domain.model.analytics.DiagnosticEventBuilder
import io.adn.sdk.internal.domain.model.ui.RenderingState
import io.adn.sdk.internal.domain.repository.AdMeasurementController
import io.adn.sdk.internal.ui.utils.ViewVisibilityTracker
import io.adn.sdk.publisher.AdnNativeMediaOptions

private const val SHOW_VISIBILITY_THRESHOLD = 0.01f

private const val DEFAULT_PLAYBACK_VISIBILITY_THRESHOLD = 0.5f

/**
 * Base ViewModel for all native media types (video, image, etc.).
 *
 * Holds the common lifecycle and event handling logic shared by the
 * media-specific ViewModels. Each subclass handles media-specific UI state
 * and behavior via virtual method overrides.
 *
 * @property asset The media asset configuration
 * @property visibilityTracker Tracks view visibility for analytics
 * @property adMeasurementController Ad measurement session controller
 * @property diagnosticReporter Reporter for diagnostic events
 */
internal open class NativeMediaViewModel(
    private val asset: NativeAdAsset.Media,
    val visibilityTracker: ViewVisibilityTracker,
    private val adMeasurementController: AdMeasurementController,
    private val diagnosticReporter: DiagnosticReporter,
) : Destroyable {
    /**
     * Guards against repeated attaches: the session is created, started and load-tracked only once
     * per ViewModel.
     */
    private var measurementSessionCreated = false
    private var mediaListener: NativeAdMediaListener? = null

    private var mediaDisplayedNotified = false

    private var savedIsVisible = false
    protected var renderingState: RenderingState = RenderingState.Progress
    protected val diagnosticAdShow = DiagnosticEventBuilder.NativeAdShow(asset)

    private fun createAdMeasurementSessionIfNeeded() {
        if (measurementSessionCreated) return
        measurementSessionCreated = true

        val analyticsAssetType = asset.toAnalyticsType()
        // Order matters: the session is created, then started, then the load is tracked on the
        // started session.
        adMeasurementController.createAdSession(analyticsAssetType)
        adMeasurementController.startAdSession(analyticsAssetType)
        adMeasurementController.trackAdLoad()
    }

    /**
     * Sets the listener for media ad events.
     */
    fun setListener(listener: NativeAdMediaListener) {
        mediaListener = listener
    }

    /**
     * Handles view attachment to window.
     */
    open fun onViewAttached(view: View) {
        createAdMeasurementSessionIfNeeded()
        adMeasurementController.registerAdSessionView(view)
    }

    /**
     * Handles visibility percentage changes.
     */
    open fun onViewVisiblePercentChanged(visiblePercent: Float) {
        // Strictly greater: exactly 1% visible counts as hidden.
        val isVisible = visiblePercent > SHOW_VISIBILITY_THRESHOLD
        notifyMediaVisibilityChange(isVisible)
    }

    /**
     * Applies publisher media options to the media-specific UI state.
     */
    open fun applyMediaOptions(options: AdnNativeMediaOptions) = Unit

    /**
     * Notifies that the media was rendered and displayed.
     * **Idempotent**: Only triggers display once per ViewModel lifecycle.
     */
    protected fun notifyMediaRendered() {
        // The listener callback and the impression fire at most once, even across later visibility
        // or progress events.
        if (mediaDisplayedNotified) return
        mediaDisplayedNotified = true

        // Also set here because the video path reaches this from playback progress, so a later
        // hidden transition reports success.
        renderingState = RenderingState.Success
        mediaListener?.onMediaDisplayed()
        adMeasurementController.trackImpression()
    }

    /**
     * Handles visibility state changes.
     * **State-Based Tracking**: Only forwards to controllers when state actually changes.
     */
    private fun notifyMediaVisibilityChange(isVisible: Boolean) {
        // Only transitions are reported. savedIsVisible starts false, so the first report is
        // always a start, and a hidden report never comes before one.
        if (isVisible != savedIsVisible) {
            savedIsVisible = isVisible
            reportAdShow(isVisible, renderingState)
        }
    }

    /**
     * Reports diagnostic events for visibility changes.
     */
    private fun reportAdShow(
        isVisible: Boolean,
        renderingState: RenderingState,
    ) {
        // Each visible span starts fresh: the builder is reset and the start date refreshed, so
        // the next hidden transition closes only this span.
        if (isVisible) {
            diagnosticAdShow.resetState()
            diagnosticReporter.updateShowStartedDate()
            diagnosticReporter.reportStart(diagnosticAdShow)
            return
        }

        // A hidden transition reports failure only for a recorded rendering failure; Progress and
        // Success both report success.
        when (renderingState) {
            is RenderingState.Failure -> diagnosticReporter.reportFailure(
                diagnosticEventBuilder = diagnosticAdShow,
                exception = renderingState.exception,
            )

            else -> diagnosticReporter.reportSuccess(diagnosticAdShow)
        }
    }

    /**
     * Handles media loading errors.
     */
    open fun onError(error: String) {
        // Kept until the next hidden transition, where reportAdShow turns it into a failure
        // report.
        renderingState = RenderingState.Failure(AdException(AdError.AssetRenderingError, error))
    }

    /**
     * Handles click events on the media.
     */
    open fun onClicked() = Unit

    /**
     * Handles view detachment from window.
     */
    open fun onViewDetached() = Unit

    override fun destroy() {
        // Exceptions are swallowed so destroy never throws to its caller.
        kotlin.runCatching {
            visibilityTracker.destroy()
            adMeasurementController.stopSession()
        }
    }
}
