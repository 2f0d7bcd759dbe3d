/*
 * Loads one native ad through a state machine held in an AtomicReference: None to Loading, then
 * LoadSuccess or LoadFailure, and Destroyed once destroy runs. load fetches a bid and then
 * metadata. It publishes a metadata-backed renderer and tells the listener, then loads assets in a
 * second coroutine. When assets succeed, a view model replaces the renderer in renderingInfoFlow,
 * and its ad events are forwarded as click and impression callbacks. The timeout timer and every
 * failure path go through onAdLoadFailed, and compareAndSet from Loading lets only the first
 * outcome take effect.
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
import io.adn.sdk.internal.domain.model.ad.NativeAdEntity
import io.adn.sdk.internal.domain.model.ad.NativeAdEvent
import io.adn.sdk.internal.domain.model.ad.NativeAdMetadata
import io.adn.sdk.internal.domain.model.ad.isAssetCached
import io.adn.sdk.internal.domain.model.ad.toAdInfo
import io.adn.sdk.internal.domain.model.ad.toPublicAdInfo
import io.adn.sdk.internal.domain.model.analytics.DiagnosticEventBuilder
import io.adn.sdk.internal.domain.usecase.FetchBidResponseUseCase
import io.adn.sdk.internal.domain.usecase.LoadNativeAdAssetsUseCase
import io.adn.sdk.internal.domain.usecase.LoadNativeAdMetadataUseCase
import io.adn.sdk.internal.ui.nativead.MetadataAdRenderer
import io.adn.sdk.internal.ui.nativead.NativeAdViewModel
import io.adn.sdk.publisher.AdnAdInfo
import io.adn.sdk.publisher.AdnAdRequest
import io.adn.sdk.publisher.AdnNativeAd
import io.adn.sdk.publisher.AdnNativeAdListener
import io.adn.sdk.publisher.AdnNativeAdRenderer
import io.adn.sdk.publisher.AdnNativeInteractionHandler
import io.adn.sdk.publisher.inappbrowser.AdnInAppBrowserLauncher
import io.adn.sdk.publisher.timeoutMs
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@Suppress("LongParameterList")
internal class NativeAdHandler(
    private val activity: Activity,
    private val fetchBidUseCase: FetchBidResponseUseCase,
    private val loadAdMetadataUseCase: LoadNativeAdMetadataUseCase,
    private val loadAdAssetsUseCase: LoadNativeAdAssetsUseCase,
    private val diagnosticReporter: DiagnosticReporter,
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Main),
) : AdnNativeAd {

    private var listener: AdnNativeAdListener? = null
    private var inAppBrowserLauncher: AdnInAppBrowserLauncher? = null
    private var adInfo: AdnAdInfo? = null

    /**
     * Gates every step: all transitions except destroy use compareAndSet, so a repeated load, late
     * timeout or late asset result that sees an unexpected state does nothing.
     */
    private val adState = AtomicReference(AdState.None)
    /**
     * Started in load with the request's timeoutMs and cancelled by whichever of onAdLoaded or
     * onAdLoadFailed wins the transition out of Loading.
     */
    private val loadTimer = Timer()
    /**
     * One builder is shared by the start, success and failure reports of this handler's single
     * load attempt.
     */
    private val diagnosticAdLoading = DiagnosticEventBuilder.AdLoading()

    override val uuid: String = randomUUID()

    /**
     * Holds null until metadata arrives, then a MetadataAdRenderer, then the view model once
     * assets load.
     */
    private val mutableRenderingInfoFlow = MutableStateFlow<AdnNativeAdRenderer?>(null)
    override val renderingInfoFlow: StateFlow<AdnNativeAdRenderer?> = mutableRenderingInfoFlow.asStateFlow()

    override val renderingInfo: AdnNativeAdRenderer?
        get() = mutableRenderingInfoFlow.value

    /**
     * Exists only after assets load, which is why interactionHandler is kept separately and
     * applied to the model when it is created.
     */
    private var viewModel: NativeAdViewModel? = null
    private var interactionHandler: AdnNativeInteractionHandler? = null

    override fun setListener(listener: AdnNativeAdListener) {
        this.listener = listener
    }

    override fun setInAppBrowserLauncher(inAppBrowserLauncher: AdnInAppBrowserLauncher?) {
        this.inAppBrowserLauncher = inAppBrowserLauncher
    }

    override fun load(request: AdnAdRequest) {
        // Only the first call from None starts loading; a second load, or a load after failure or
        // destroy, is ignored.
        if (adState.compareAndSet(AdState.None, AdState.Loading)) {
            Logger.external("Loading Native ad...")
            // If this fires first, the state moves to LoadFailure and any later metadata or asset
            // result is dropped.
            loadTimer.start(request.timeoutMs) { onAdLoadFailed(AdException(AdError.LoadTimeout)) }

            scope.launch {
                runCatching {
                    fetchBidUseCase(request).let {
                        // Start is reported only after the bid fetch returns, just before metadata
                        // loading begins.
                        diagnosticReporter.reportStart(diagnosticAdLoading)
                        loadAdMetadataUseCase(it)
                    }
                }.onSuccess(::onAdMetadataLoaded)
                    .onFailure {
                        // Start is reported on this path too, so a bid fetch failure still records
                        // a start before the failure report.
                        diagnosticReporter.reportStart(diagnosticAdLoading)
                        Logger.e("NativeAdHandler", it)
                        onAdLoadFailed(it.toAdException())
                    }
            }
        }
    }

    override fun isReady(): Boolean {
        return adState.get() === AdState.LoadSuccess
    }

    private fun onAdMetadataLoaded(nativeAdMetadata: NativeAdMetadata) {
        // Metadata that arrives after a timeout, failure or destroy is dropped, so neither the
        // renderer nor the listener is touched.
        if (adState.get() != AdState.Loading) return
        val info = nativeAdMetadata.toAdInfo().also { adInfo = it }
        // Publishing now lets the host render from metadata before the assets finish loading.
        mutableRenderingInfoFlow.value = MetadataAdRenderer(nativeAdMetadata)
        // Assets load in their own coroutine, so the onAdMetadataLoaded callback below does not
        // wait for them.
        scope.launch {
            runCatching { loadAdAssetsUseCase(nativeAdMetadata) }
                .onSuccess(::onAdLoaded)
                .onFailure {
                    Logger.e("NativeAdHandler", it)
                    onAdLoadFailed(it.toAdException())
                }
        }
        listener?.onAdMetadataLoaded(info)
    }

    private fun onAdLoaded(ad: NativeAdEntity) {
        // Fails if a timeout or an error has already moved the state, so a late asset result is
        // discarded.
        if (adState.compareAndSet(AdState.Loading, AdState.LoadSuccess)) {
            loadTimer.cancel()

            val model = sdkComponents().nativeAdViewModel(activity, ad, inAppBrowserLauncher, diagnosticReporter)
            viewModel = model
            interactionHandler?.let(model::prepareForInteraction) // the host may have prepared it on the metadata
            // Replaces the MetadataAdRenderer, so flow collectors switch to the fully loaded
            // model.
            mutableRenderingInfoFlow.value = model
            // Replaces the metadata-based adInfo; click and impression callbacks report this value
            // from now on.
            val info = ad.toPublicAdInfo().also { adInfo = it }

            listener?.onAdLoaded(info)

            // The cached flag is null when the ad has no mainMedia.
            diagnosticAdLoading.updateIsCachedProperty(ad.mainMedia?.isAssetCached())
            diagnosticReporter.reportSuccess(diagnosticAdLoading)
            Logger.external("Native ad loaded successfully")
            // Started last, so forwarded events see the adInfo that was set above.
            collectAdEvents()
        }
    }

    private fun onAdLoadFailed(exception: AdException) {
        if (adState.compareAndSet(AdState.Loading, AdState.LoadFailure)) {
            loadTimer.cancel()

            listener?.onAdLoadFailed(exception.toExternalError())
            diagnosticReporter.reportFailure(diagnosticAdLoading, exception)
            Logger.external("Failed to load Native ad: ${exception.error.code}")
            // Leaves the state at Destroyed, so this handler cannot be loaded again.
            destroy()
        }
    }

    /**
     * Accepted at any time; if it comes before assets load, onAdLoaded passes it to the model when
     * the model is created.
     */
    override fun prepareForInteraction(interactionHandler: AdnNativeInteractionHandler) {
        this.interactionHandler = interactionHandler
        viewModel?.prepareForInteraction(interactionHandler)
    }

    internal fun onAdEvent(event: NativeAdEvent) {
        when (event) {
            // Events are ignored while adInfo is null.
            NativeAdEvent.ClickThrough -> adInfo?.let { listener?.onAdClicked(it) }
            NativeAdEvent.Impression -> adInfo?.let { listener?.onAdImpression(it) }
        }
    }

    private fun collectAdEvents() {
        // Does nothing when there is no view model.
        viewModel?.adEvent?.also { adEvent ->
            scope.launch { adEvent.collect { onAdEvent(it) } }
        }
    }

    override fun destroy() {
        // Repeated calls do nothing. Setting Destroyed also makes every later compareAndSet from
        // Loading fail, so an in-flight load ends without any listener callback.
        if (adState.get() != AdState.Destroyed) {
            adState.set(AdState.Destroyed)
            viewModel?.destroy()
            viewModel = null
        }
    }

}
