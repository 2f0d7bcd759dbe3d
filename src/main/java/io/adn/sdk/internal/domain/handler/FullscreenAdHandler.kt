/*
 * Drives one fullscreen ad through a single load-and-show lifecycle. load fetches a bid and loads
 * the ad on the given scope while a timer runs against it; whichever finishes first moves the
 * shared AtomicReference state out of Loading, and the other result is dropped. On success a view
 * model is built and the public ad info is cached for every listener callback. show then hands
 * display to the view model and collects its event flow, turning impressions, clicks and
 * dismissals into listener calls. A failed load or a dismissal ends in destroy, which leaves the
 * handler Destroyed, so it cannot be loaded again.
 */
package io.adn.sdk.internal.domain.handler

import android.app.Activity
import io.adn.sdk.internal.common.logger.Logger
import io.adn.sdk.internal.common.utils.Timer
import io.adn.sdk.internal.common.utils.randomUUID
import io.adn.sdk.internal.di.sdkComponents
import io.adn.sdk.internal.domain.diagnostic.DiagnosticReporter
import io.adn.sdk.internal.domain.error.AdError
import io.adn.sdk.internal.domain.error.AdException
import io.adn.sdk.internal.domain.error.toAdException
import io.adn.sdk.internal.domain.model.ad.AdState
import io.adn.sdk.internal.domain.model.ad.FullscreenAdEntity
import io.adn.sdk.internal.domain.model.ad.FullscreenAdEvent
import io.adn.sdk.internal.domain.model.ad.isClosedByUser
import io.adn.sdk.internal.domain.model.ad.toPublicAdInfo
import io.adn.sdk.internal.domain.model.analytics.DiagnosticEventBuilder
import io.adn.sdk.internal.domain.usecase.FetchBidResponseUseCase
import io.adn.sdk.internal.domain.usecase.LoadFullscreenAdUseCase
import io.adn.sdk.internal.ui.fullscreen.viewmodel.FullscreenAdViewModel
import io.adn.sdk.publisher.AdnAdInfo
import io.adn.sdk.publisher.AdnAdPlacement
import io.adn.sdk.publisher.AdnAdRequest
import io.adn.sdk.publisher.AdnFullscreenAd
import io.adn.sdk.publisher.AdnFullscreenAdListener
import io.adn.sdk.publisher.timeoutMs
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class FullscreenAdHandler(
    private val activity: Activity,
    private val placement: AdnAdPlacement,
    private val fetchBidUseCase: FetchBidResponseUseCase,
    private val loadAdUseCase: LoadFullscreenAdUseCase,
    private val diagnosticReporter: DiagnosticReporter,
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Main),
) : AdnFullscreenAd {

    /**
     * Every transition except destroy's uses compareAndSet from an expected state, so each step
     * runs at most once even when the timer and the load coroutine finish close together. The path
     * is None to Loading, then LoadSuccess or LoadFailure, then LoadSuccess to Showing.
     */
    private val adState = AtomicReference(AdState.None)
    private val loadTimer = Timer()
    private val diagnosticAdLoading = DiagnosticEventBuilder.AdLoading()
    private var viewModel: FullscreenAdViewModel? = null

    override val uuid = randomUUID()
    private var listener: AdnFullscreenAdListener? = null
    /**
     * True only between a successful load and show; once the ad is Showing or Destroyed this
     * returns false.
     */
    override fun isReady() = adState.get() == AdState.LoadSuccess

    private var adInfo: AdnAdInfo? = null

    override fun setListener(listener: AdnFullscreenAdListener?) {
        this.listener = listener
    }

    override fun load(request: AdnAdRequest) {
        // Only the first call on a fresh handler does anything; repeat calls, and calls after
        // destroy, are silently ignored.
        if (adState.compareAndSet(
                AdState.None,
                AdState.Loading
            )
        ) {
            Logger.external("Loading ${placement.value} ad...")

            // The timeout callback goes through onAdLoadFailed, whose compareAndSet from Loading
            // makes it a no-op if the load has already finished.
            loadTimer.start(request.timeoutMs) {
                onAdLoadFailed(AdException(AdError.LoadTimeout))
            }
            scope.launch {
                // Any exception from the bid fetch or the ad load lands in onFailure and is
                // converted to an AdException.
                runCatching {
                    val bidResponse = fetchBidUseCase(request)
                    diagnosticReporter.reportStart(diagnosticAdLoading)
                    loadAdUseCase(activity, bidResponse)
                }.onSuccess {
                    onAdLoaded(it)
                }.onFailure {
                    diagnosticReporter.reportStart(diagnosticAdLoading)
                    Logger.e("FullscreenAdHandler", it)
                    onAdLoadFailed(it.toAdException())
                }
            }
        }
    }

    private fun onAdLoaded(ad: FullscreenAdEntity) {
        // A result that arrives after a timeout or destroy fails this check and is discarded.
        if (adState.compareAndSet(AdState.Loading, AdState.LoadSuccess)) {
            loadTimer.cancel()

            viewModel = sdkComponents().fullscreenAdViewModel(
                activity,
                ad,
                diagnosticReporter,
            )

            // This cached info is passed to all later callbacks; destroy clears it, after which
            // they receive null.
            adInfo = ad.toPublicAdInfo().also {
                listener?.onAdLoaded(it)
            }

            diagnosticReporter.reportSuccess(diagnosticAdLoading)
            Logger.external("${placement.value} ad loaded successfully")
        }
    }

    private fun onAdLoadFailed(exception: AdException) {
        if (adState.compareAndSet(AdState.Loading, AdState.LoadFailure)) {
            loadTimer.cancel()

            listener?.onAdLoadFailed(exception.toExternalError())
            diagnosticReporter.reportFailure(diagnosticAdLoading, exception)
            Logger.external("Failed to load ${placement.value} ad: ${exception.error.code}")

            // Failure is terminal: destroy moves the state to Destroyed, so isReady stays false
            // and load cannot start again.
            destroy()
        }
    }

    override fun show() {
        // Shows at most once; calls made before the load succeeds are ignored.
        if (adState.compareAndSet(AdState.LoadSuccess, AdState.Showing)) {
            listener?.onAdShown(adInfo)
            viewModel?.show(activity)
            // Events are collected only after show, so the listener receives them after onAdShown.
            collectAdEvents()
        }
    }

    private fun collectAdEvents() {
        viewModel?.adEvent?.let { event ->
            scope.launch { event.collect { onAdEvent(it) } }
        }
    }

    internal fun onAdEvent(event: FullscreenAdEvent) {
        when(event) {
            FullscreenAdEvent.Impression -> {
                listener?.onAdImpression(adInfo)
            }
            FullscreenAdEvent.ClickThrough -> {
                listener?.onAdClicked(adInfo)
            }
            is FullscreenAdEvent.Dismiss -> {
                // The reward is granted only on rewarded placements, and only when the dismiss
                // event counts as closed by the user.
                if (placement == AdnAdPlacement.REWARDED && event.isClosedByUser()) {
                    listener?.onAdRewarded(adInfo)
                }
                onDismiss()
            }
        }
    }

    private fun onDismiss() {
        listener?.onAdClosed(adInfo)
        destroy()
    }

    override fun destroy() {
        // Makes repeat calls harmless, for example a dismissal calling destroy and the publisher
        // then calling it again.
        if (adState.get() != AdState.Destroyed) {
            adState.set(AdState.Destroyed)
            viewModel?.destroy()
            viewModel = null
            adInfo = null
        }
    }
}
