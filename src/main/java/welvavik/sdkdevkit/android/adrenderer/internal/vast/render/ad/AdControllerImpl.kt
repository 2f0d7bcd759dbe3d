/*
 * Runs one VAST ad made of a linear part and an optional companion part, and exposes the current
 * part, CTA, replay and close availability, and a stream of AdControllerEvents as flows. Events
 * from the linear and companion controllers are collected on a main-thread scope and turned into
 * tracker calls and controller events. When the linear part completes or is skipped, the
 * controller moves to the companion, or closes the ad if there is none. show() and onReplay()
 * switch back to the linear part and clear the close action. saveState() writes the shown part in
 * the same Boolean form that the constructor reads back.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast.render.ad

import android.app.Activity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

import welvavik.sdkdevkit.android.adrenderer.internal.ExternalLinkHandler
import welvavik.sdkdevkit.android.adrenderer.internal.vast.model.CreativeType
import welvavik.sdkdevkit.android.adrenderer.internal.vast.model.VastError
import welvavik.sdkdevkit.android.adrenderer.internal.vast.model.VastResource
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.companion.CompanionController
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.companion.CompanionControllerEvent
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.companion.CompanionControllerImpl
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.linear.LinearController
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.linear.LinearControllerEvent
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.linear.LinearControllerImpl

internal class AdControllerImpl(
    adState: AdState,
    private val externalLinkHandler: ExternalLinkHandler,
    private val activity: Activity,
    overrideSkipEnabled: Boolean?,
    overrideSkipEnabledDelaySeconds: Int,
    overrideIconEnabled: Boolean?,
    private val closeDelaySeconds: Int,
    private val privacyUrl: String?,
) : AdController {

    /**
     * Every collection and every onEvent emission runs in this scope. Once destroy() cancels it,
     * later onEvent calls start no work.
     */
    private val scope = CoroutineScope(Dispatchers.Main)

    private val linearController: LinearController = LinearControllerImpl(
        linearState = adState.linearState,
        overrideSkipEnabled = overrideSkipEnabled,
        overrideSkipEnabledDelaySeconds = overrideSkipEnabledDelaySeconds,
        overrideIconEnabled = overrideIconEnabled,
        activity = activity,
        externalLinkHandler = externalLinkHandler,
    )

    private val companionController: CompanionController? = adState.companionState?.let {
        CompanionControllerImpl(
            companionState = it,
            context = activity,
            externalLinkHandler = externalLinkHandler,
        )
    }

    /**
     * The restored Boolean maps true to the linear part and false to the companion part. False
     * still gives null if there is no companion controller. Null means no part is shown yet, which
     * is the state before show().
     */
    private val _currentAdPart: MutableStateFlow<AdViewModel.AdPart?> = MutableStateFlow(
        when (adState.currentAdPart) {
            true -> AdViewModel.AdPart.Linear(linearController)
            false -> companionController?.let(AdViewModel.AdPart::Companion)
            null -> null
        }
    )

    override val currentAdPart: StateFlow<AdViewModel.AdPart?> = _currentAdPart

    private val assetUri: String = adState.linearState.linear.networkMediaResource

    private val clickThroughUrl: String? = adState.linearState.linear.clickThroughUrl

    /**
     * A null companion or resource gives false, because null is never VastResource.Static.
     */
    private val isImageCompanion: Boolean = adState.companionState?.companion?.resource.let {
        it is VastResource.Static && it.resource.creativeType == CreativeType.Image
    }

    private val _ctaAvailable: MutableStateFlow<Boolean> = MutableStateFlow(false)
    override val ctaAvailable: StateFlow<Boolean> = _ctaAvailable

    /**
     * Both null and "" make this false.
     */
    override val privacyAvailable: Boolean = !privacyUrl.isNullOrEmpty()

    init {
        if (clickThroughUrl != null) {
            // Runs only when a click-through URL exists; otherwise ctaAvailable stays false. It is
            // recomputed on every part change. For example, a static image companion keeps the CTA
            // available, while any other companion resource hides it.
            currentAdPart.onEach { currentAdPart ->
                _ctaAvailable.value = currentAdPart == null || currentAdPart is AdViewModel.AdPart.Linear || isImageCompanion
            }.launchIn(scope)
        }
    }

    private val _canReplay = MutableStateFlow(false)
    override val canReplay: StateFlow<Boolean> = _canReplay

    /**
     * There is no replay or buffer, so an event emitted while nothing collects is lost. While a
     * collector is subscribed, emit suspends until the event is delivered, which is why onEvent
     * launches a coroutine instead of emitting inline.
     */
    private val _event: MutableSharedFlow<AdControllerEvent> = MutableSharedFlow()
    override val event: Flow<AdControllerEvent> = _event

    init {
        scope.launch {
            // Skip and Complete emit their event first and only then leave the linear part.
            linearController.event.collect { event ->
                when (event) {
                    LinearControllerEvent.Displayed -> onImpression()
                    LinearControllerEvent.Error -> {
                        tracker.trackError(VastError.VastLinearError)
                        onEvent(AdControllerEvent.Error)
                    }

                    LinearControllerEvent.Skip -> {
                        onEvent(AdControllerEvent.Skip)
                        moveToCompanionAdPart()
                    }

                    LinearControllerEvent.ClickThrough -> onEvent(AdControllerEvent.ClickThrough)
                    LinearControllerEvent.Complete -> {
                        onEvent(AdControllerEvent.Complete)
                        moveToCompanionAdPart()
                    }

                    else -> {}
                }
            }
        }
        scope.launch {
            // If there is no companion controller, the safe call skips collect and this coroutine
            // ends at once.
            companionController?.event?.collect { event ->
                when (event) {
                    CompanionControllerEvent.Error -> tracker.trackError(VastError.VastCompanionError)
                    CompanionControllerEvent.Displayed -> onImpression()
                    CompanionControllerEvent.ClickThrough -> onEvent(AdControllerEvent.ClickThrough)
                    else -> {}
                }
            }
        }
    }

    /**
     * With a companion, replay becomes possible and closing waits closeDelaySeconds. Without one,
     * the close action is set to Available first so that onClose() passes its guard, tracks the
     * close and emits Dismiss.
     */
    internal fun moveToCompanionAdPart() {
        val companionAdPart = companionController?.let(AdViewModel.AdPart::Companion)
        // Without a companion the ad is closed right after the linear part.
        if (companionAdPart != null) {
            _canReplay.value = true
            closeActionRequiresDelay()
            _currentAdPart.value = companionAdPart
        } else {
            onCloseDelayPassed()
            onClose()
        }
    }

    /**
     * Clearing the close action makes onClose() do nothing while the linear part plays.
     */
    private fun moveToLinearAdPart() {
        _canReplay.value = false
        disableCloseAction()
        _currentAdPart.value = AdViewModel.AdPart.Linear(linearController)
    }

    override fun onCTA() {
        if (clickThroughUrl == null) {
            return
        }
        // The click is tracked with the linear playback position even when the companion part is
        // shown.
        tracker.trackClick(linearController.positionMillis, assetUri)
        externalLinkHandler.invoke(clickThroughUrl)
        onEvent(AdControllerEvent.ClickThrough)
    }

    override fun onPrivacy() {
        if (privacyUrl == null) {
            return
        }
        externalLinkHandler.invoke(privacyUrl)
    }

    /**
     * Returns the launched Job, so callers neither suspend nor wait for delivery.
     */
    internal fun onEvent(event: AdControllerEvent) = scope.launch {
        _event.emit(event)
    }

    override fun show() {
        moveToLinearAdPart()
    }

    override fun onReplay() {
        // The part is switched back to linear before playback restarts, which also disables replay
        // and closing.
        moveToLinearAdPart()
        linearController.replay()
    }


    internal val tracker = AdVastTracker(adState.adVastTrackerState)

    /**
     * Both the linear and the companion Displayed events lead here. The Impression event is
     * emitted only when trackImpression() returns true.
     */
    internal fun onImpression() {
        if (tracker.trackImpression()) {
            onEvent(AdControllerEvent.Impression)
        }
    }

    /**
     * Null means closing is unavailable; RequiresDelay carries the wait in seconds; Available
     * allows onClose() to act.
     */
    private val _closeAction: MutableStateFlow<AdViewModel.CloseAction?> = MutableStateFlow(null)
    override val closeAction: StateFlow<AdViewModel.CloseAction?> = _closeAction

    private fun closeActionRequiresDelay() {
        _closeAction.value = AdViewModel.CloseAction.RequiresDelay(closeDelaySeconds)
    }

    private fun disableCloseAction() {
        _closeAction.value = null
    }

    override fun onCloseDelayPassed() {
        _closeAction.value = AdViewModel.CloseAction.Available
    }

    override fun onClose() {
        // Close requests made while the action is null or still RequiresDelay are ignored.
        if (closeAction.value !is AdViewModel.CloseAction.Available) {
            return
        }
        tracker.trackClose()
        onEvent(AdControllerEvent.Dismiss)
    }

    override fun destroy() {
        // Cancelling first stops the event collectors before the child controllers are destroyed.
        // Setting the part to null afterwards is a plain value write and needs no scope.
        scope.cancel()
        linearController.destroy()
        companionController?.destroy()
        _currentAdPart.value = null
    }

    /**
     * Suspends while the child controllers save. The resulting currentAdPart follows the
     * constructor's encoding: true for linear, false for companion, null when no part is shown.
     */
    override suspend fun saveState(): AdState {
        return AdState(
            linearState = linearController.saveState(),
            companionState = companionController?.saveState(),
            adVastTrackerState = tracker.saveState(),
            currentAdPart = when (currentAdPart.value) {
                is AdViewModel.AdPart.Linear -> true
                is AdViewModel.AdPart.Companion -> false
                null -> null
            }
        )
    }
}
