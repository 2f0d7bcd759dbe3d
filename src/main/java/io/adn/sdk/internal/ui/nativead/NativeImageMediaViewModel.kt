/*
 * Tracks a native image ad's rendering and visibility. It fires the base class's one-time rendered
 * notification only once the image has rendered and is more than 1% visible, whichever of the two
 * happens first. UI state starts from the asset and is exposed read-only as a StateFlow.
 */
package io.adn.sdk.internal.ui.nativead

import io.adn.sdk.internal.domain.diagnostic.DiagnosticReporter
import io.adn.sdk.internal.domain.model.ad.NativeAdAsset
import io.adn.sdk.internal.domain.model.ui.RenderingState
import io.adn.sdk.internal.domain.repository.AdMeasurementController
import io.adn.sdk.internal.ui.nativead.mapper.mapToNativeAdImageUiState
import io.adn.sdk.internal.ui.nativead.state.NativeAdImageUiState
import io.adn.sdk.internal.ui.utils.ViewVisibilityTracker
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * ViewModel managing UI state for native image ads.
 *
 * Covers:
 * - Image rendering state (progress, success, failure)
 * - Error handling by updating the UI state with the asset URL
 * - Rendered-media notification once the image is rendered and visible
 */
internal class NativeImageMediaViewModel(
    val asset: NativeAdAsset.Media.Image,
    adMeasurementController: AdMeasurementController,
    diagnosticReporter: DiagnosticReporter,
    visibilityTracker: ViewVisibilityTracker = ViewVisibilityTracker(),
) : NativeMediaViewModel(asset, visibilityTracker, adMeasurementController, diagnosticReporter) {
    /**
     * Last reported visible fraction. It starts at 0, so nothing is notified before the first
     * visibility callback.
     */
    private var currentVisiblePercent = 0f

    private val _uiState = MutableStateFlow(mapToNativeAdImageUiState(asset))
    val uiState: StateFlow<NativeAdImageUiState> = _uiState.asStateFlow()

    fun onImageRendered() {
        // Set before the check so that an image which is already visible notifies at once.
        renderingState = RenderingState.Success
        tryNotifyMediaRendered()
    }

    override fun onError(error: String) {
        // The base marks rendering as Failure. That blocks later notification here and makes the
        // next hide report a failure diagnostic.
        super.onError(error)
        _uiState.update {
            it.copy(data = asset.url)
        }
    }

    override fun onViewVisiblePercentChanged(visiblePercent: Float) {
        // The base runs its diagnostic show reporting first, using the current rendering state.
        super.onViewVisiblePercentChanged(visiblePercent)
        currentVisiblePercent = visiblePercent
        tryNotifyMediaRendered()
    }

    private fun tryNotifyMediaRendered() {
        // This is a strict comparison against the same 0.01 the base uses: 0.01 does not count,
        // 0.3 does. Repeat calls do no harm because notifyMediaRendered acts only once.
        if (renderingState == RenderingState.Success && currentVisiblePercent > 0.01f) {
            notifyMediaRendered()
        }
    }

    private inline fun updateUiState(update: (NativeAdImageUiState) -> NativeAdImageUiState) {
        _uiState.update(update)
    }
}
