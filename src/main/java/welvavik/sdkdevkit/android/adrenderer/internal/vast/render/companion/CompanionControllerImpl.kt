/*
 * Drives one companion ad. It prepares its resource on the main thread, publishes it as observable
 * state, turns view callbacks into tracking and events, and can snapshot state for restoring. Init
 * starts preparation. The view calls onDisplayed, onClickThrough or onError, and each is forwarded
 * as an event. destroy ends the work and clears the resource.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast.render.companion

import android.content.Context

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

import welvavik.sdkdevkit.android.adrenderer.internal.ExternalLinkHandler
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.Companion
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.PreparedVastResource
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.PreparedVastResourceHandler
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.prepareVastResource

internal class CompanionControllerImpl(
    companionState: CompanionState,
    private val context: Context,
    private val externalLinkHandler: ExternalLinkHandler
): CompanionController {

    /**
     * Holds the prepared handler so destroy can release it; stays null until the init coroutine
     * finishes.
     */
    private var resourceHandler: PreparedVastResourceHandler? = null
    /**
     * Owns the init coroutine and every event emission; cancelling it in destroy stops both.
     */
    private val scope = CoroutineScope(Dispatchers.Main)
    private val companion = companionState.companion
    private val tracker = CompanionVastTracker(companion.clickTracking, companion.creativeViewTracking)

    private val _event = MutableSharedFlow<CompanionControllerEvent>()
    override val event: Flow<CompanionControllerEvent> = _event

    /**
     * Starts as null because resourceHandler is still null here; observers see the resource only
     * after setResourceHandler runs.
     */
    private val _resource = MutableStateFlow(resourceHandler?.resource)
    override val resource: StateFlow<PreparedVastResource?> = _resource


    init {
        scope.launch {
            setResourceHandler(
                companion.resource.prepareVastResource(
                    context = context,
                    externalLinkHandler = externalLinkHandler,
                    width = companion.widthPx,
                    height = companion.heightPx,
                    onClick = ::onClickThrough,
                    onError = ::onError,
                )
            )
        }
    }

    /**
     * Copies the companion, swapping in the tracker's remaining URLs. A tracker that already fired
     * is saved as an empty list, so after onDisplayed a restored companion gets no creative-view
     * URLs.
     */
    override suspend fun saveState(): CompanionState {
        val model = companion
        val trackerState = tracker.saveState()
        return CompanionState(model.copy(
            clickTracking = trackerState.clickTracking,
            creativeViewTracking = trackerState.creativeViewTracking
        ))
    }

    /**
     * Emission happens in a new coroutine so callbacks need not suspend; because the shared flow
     * has no replay, an event emitted with no collectors is lost.
     */
    private fun onEvent(event: CompanionControllerEvent): Job = scope.launch {
        _event.emit(event)
    }

    override fun onError() {
        onEvent(CompanionControllerEvent.Error)
    }

    override fun onDisplayed() {
        tracker.trackCreativeView()
        onEvent(CompanionControllerEvent.Displayed)
    }

    /**
     * Does nothing when the companion has no click-through URL: no tracking, no link, no event.
     * Repeated clicks reopen the link and emit again, but click tracking fires once.
     */
    override fun onClickThrough() {
        companion.clickThroughUrl?.let {
            tracker.trackClick()
            externalLinkHandler(it)
            onEvent(CompanionControllerEvent.ClickThrough)
        }
    }

    /**
     * Keeps the handler and the published resource in step; passing null clears both.
     */
    private fun setResourceHandler(value: PreparedVastResourceHandler?) {
        resourceHandler = value
        _resource.value = value?.resource
    }

    override fun destroy() {
        // Cancelled first, so no coroutine still running here sets a new handler after it is
        // released.
        scope.cancel()
        resourceHandler?.destroy()
        setResourceHandler(null)
    }
}
