/*
 * Drives one fullscreen ad through request, rendering, display and close. load checks that the SDK
 * is initialized and that the request is valid, moves the atomic state to LOADING, and runs a
 * RequestAdController that answers through onRequestAdSuccess or onRequestAdFailed. On success, a
 * renderer FullscreenAd is built from the markup and loaded with a timeout. The renderer's
 * callbacks update the state, notify the public listener and send tracking events. Load failures,
 * show failures and close all destroy the renderer and clear the ad data.
 */
package io.voodoo.adn.sdk.internal.service.ad

import android.app.Activity
import io.voodoo.adn.sdk.internal.domain.model.AdData
import io.voodoo.adn.sdk.internal.domain.model.AdError
import io.voodoo.adn.sdk.internal.domain.model.AdPlacement
import io.voodoo.adn.sdk.internal.domain.model.AdState
import io.voodoo.adn.sdk.internal.domain.model.TrackingEvent
import io.voodoo.adn.sdk.internal.domain.model.toAdnAdError
import io.voodoo.adn.sdk.internal.service.ad.ui.fullscreenRenderingOptions
import io.voodoo.adn.sdk.internal.service.controller.RequestAdController
import io.voodoo.adn.sdk.internal.service.injector.trackerByInject
import io.voodoo.adn.sdk.internal.service.interfaces.RequestAdCallback
import io.voodoo.adn.sdk.internal.service.interfaces.SDKManager
import io.voodoo.adn.sdk.internal.service.manager.AdnSdkManager
import io.voodoo.adn.sdk.internal.service.tracker.InternalTracker
import io.voodoo.adn.sdk.internal.service.tracker.TrackingEventName
import io.voodoo.adn.sdk.internal.service.utils.Constants
import io.voodoo.adn.sdk.open.AdnAdListener
import io.voodoo.adn.sdk.open.AdnAdRequest
import io.voodoo.adn.sdk.open.AdnFullscreenAd
import io.voodoo.adn.sdk.open.AdnFullscreenAdListener
import java.util.UUID
import java.util.concurrent.atomic.AtomicReference
import welvavik.sdkdevkit.android.adrenderer.FullscreenAd
import welvavik.sdkdevkit.android.adrenderer.FullscreenAdListener
import welvavik.sdkdevkit.android.adrenderer.FullscreenAdOptions

class FullscreenAdImpl internal constructor(
    private val activity: Activity,
    private val adPlacement: AdPlacement,
    private val sdkManager: SDKManager = AdnSdkManager,
    private val tracker: InternalTracker = trackerByInject(),
) : AdnFullscreenAd, FullscreenAdListener, RequestAdCallback {

    /**
     * Created for each successful request; it is null before a response and after destroyAd.
     */
    private var fullScreenAd: FullscreenAd<*, FullscreenAdOptions>? = null

    /**
     * A random id, fixed for the lifetime of this instance.
     */
    override val id: String = UUID.randomUUID().toString()
    private var listener: AdnFullscreenAdListener? = null

    /**
     * Gates load and show; compareAndSet stops two concurrent load calls or two concurrent show
     * calls from both going ahead.
     */
    private val adState = AtomicReference(AdState.NOT_LOADED)

    /**
     * Used for tracking and layout. It is null before success and after destroyAd, so events sent
     * at those times carry no bid fields.
     */
    private var adData: AdData? = null

    override fun setListener(adListener: AdnAdListener) {
        // The cast throws ClassCastException if the listener is not an AdnFullscreenAdListener.
        listener = adListener as AdnFullscreenAdListener
    }

    /**
     * Only the CLOSED state counts as expired; a failed load goes back to NOT_LOADED instead.
     */
    override fun isExpired(): Boolean {
        return adState.get() == AdState.CLOSED
    }

    override fun canShow(): Boolean {
        return adState.get() == AdState.LOADED
    }

    override fun load(request: AdnAdRequest) {
        when {
            // The checks run in order, SDK initialization before request validity; either failure
            // is reported through onLoadError and no controller is created.
            sdkManager.isInitialized().not() -> onLoadError(AdError.SDK_NOT_INIT)
            request.isValid().not() -> onLoadError(AdError.EMPTY_RESPONSE)
            // A new load is allowed from NOT_LOADED or after CLOSED; in any other state no branch
            // matches and the call does nothing.
            adState.compareAndSet(AdState.NOT_LOADED,AdState.LOADING) || adState.compareAndSet(AdState.CLOSED,AdState.LOADING) -> with(
                RequestAdController(request = request, callback = this)
            ) {
                execute()
            }
        }
    }

    override fun onRequestAdSuccess(data: AdData) {
        // The data is stored before the renderer is built, so tracking from the renderer's
        // callbacks includes the bid fields.
        this.adData = data
        this.fullScreenAd = FullscreenAd(
            activity = activity,
            adRequestType = data.creativeType,
            htmlResponse = data.adm,
            listener = this,
        )
        // The renderer reports back through onLoad, onLoadTimeout or onLoadError on this object.
        fullScreenAd?.load(Constants.LOAD_TIMEOUT)
    }

    override fun onRequestAdFailed(error: AdError) {
        onLoadError(error)
    }

    override fun show() {
        // Allows one show per load: the swap to SHOWN fails in any state except LOADED, and the
        // call then does nothing.
        if (adState.compareAndSet(AdState.LOADED, AdState.SHOWN)) {
            fullScreenAd?.show(
                fullscreenRenderingOptions(
                    adPlacement =  adPlacement,
                    layoutConfig = adData?.layoutConfig,
                )
            )
        }
    }

    override fun destroy() {
        destroyAd()
    }

    private fun destroyAd() {
        // Nulling both fields makes show find no renderer and lets a later load start fresh.
        fullScreenAd?.destroy()
        fullScreenAd = null
        adData=null
    }

    private fun trackAdEvent(eventName: TrackingEventName) {
        tracker.trackEvent(
            TrackingEvent.adEvent(name = eventName, adPlacement = adPlacement, adData = adData)
        )
    }

    /**
     * Detailed text, when given, replaces the generic error description.
     */
    private fun trackAdError(adError: AdError, errorDetail: String? = null) {
        tracker.trackEvent(
            TrackingEvent.errorEvent(
                error = errorDetail ?: adError.desc,
                adPlacement = adPlacement,
                adData = adData,
            )
        )
    }

    override fun onLoad() {
        // The state is set before the listener runs, so canShow already returns true inside
        // onAdLoaded.
        adState.set(AdState.LOADED)
        listener?.onAdLoaded(ad = this)
        trackAdEvent(TrackingEventName.AD_LOADED)
    }

    override fun onLoadTimeout() {
        onLoadError(AdError.LOAD_TIMEOUT)
    }

    private fun onLoadError(error: AdError, errorDetail: String? = null) {
        // Resetting to NOT_LOADED allows a retry; tracking runs before destroyAd so the event
        // still carries adData.
        adState.set(AdState.NOT_LOADED)
        listener?.onAdLoadFailed(ad = this, error = error.toAdnAdError())
        trackAdError(error, errorDetail)
        destroyAd()
    }

    /**
     * The renderer's error text is kept as the detail of a LOAD_AD_ERROR.
     */
    override fun onLoadError(error: String) {
        onLoadError(AdError.LOAD_AD_ERROR, error)
    }

    override fun onShow() {
        listener?.onAdShown(this)
    }

    override fun onShowError() {
        // CLOSED makes isExpired true and allows a reload; the failure is tracked as a plain
        // AD_ERROR event with no error text.
        adState.set(AdState.CLOSED)
        val error = AdError.SHOW_AD_ERROR
        listener?.onAdShowFailed(this, error.toAdnAdError())
        trackAdEvent(TrackingEventName.AD_ERROR)
        destroyAd()
    }

    override fun onImpression() {
        listener?.onAdImpression(ad = this)
        // The impression, not onShow, produces the AD_SHOWN tracking event.
        trackAdEvent(TrackingEventName.AD_SHOWN)
    }

    override fun onClick() {
        listener?.onAdClicked(this)
        trackAdEvent(TrackingEventName.AD_CLICK)
    }

    override fun onComplete() {
        // The reward callback fires only for rewarded placements; completion and skip are both
        // tracked as AD_TRANSITION.
        if (adPlacement == AdPlacement.REWARDED) {
            listener?.onAdRewarded(this)
        }
        trackAdEvent(TrackingEventName.AD_TRANSITION)
    }

    override fun onHide() {
        // Closing makes the ad expired and reloadable; tracking runs before destroyAd so the event
        // still carries the bid data.
        adState.set(AdState.CLOSED)
        listener?.onAdClosed(this)
        trackAdEvent(TrackingEventName.AD_CLOSE)
        destroyAd()
    }

    override fun onSkip() {
        trackAdEvent(TrackingEventName.AD_TRANSITION)
    }
}
