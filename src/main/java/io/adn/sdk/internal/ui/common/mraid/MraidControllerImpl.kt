/*
 * Loads MRAID ad HTML into a web view wrapped in a frame layout, and walks it through the states
 * Idle, Loading, Loaded and Shown. While loading, the view sits briefly in the activity's root
 * container; afterwards it is hidden and detached until the caller calls prepareForDisplay and
 * show. show starts watching touches and bridge events. Open and close events from the bridge
 * become controller events on a shared flow. Click-throughs are allowed only after checking for a
 * recent user click and the redirection strategy. destroy cancels the scope, so later launches on
 * it no longer run.
 */
package io.adn.sdk.internal.ui.common.mraid

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import io.adn.sdk.internal.domain.model.ad.RedirectionStrategy
import io.adn.sdk.internal.ui.common.model.ClickPosition
import io.adn.sdk.internal.ui.fullscreen.model.UserInteractionType
import io.adn.sdk.internal.ui.utils.addViewWithMatchParent
import io.adn.sdk.internal.ui.utils.detachView
import io.adn.sdk.internal.ui.utils.rootContainer
import io.adn.sdk.publisher.AdnClickElement
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

internal class MraidControllerImpl(
    private val placementType: MraidPlacementType,
    private val mraidBridge: MraidBridge = MraidBridgeImpl(),
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Main)
) : MraidController {
    /**
     * Has no replay, so events emitted while nobody collects are lost.
     */
    private val _event = MutableSharedFlow<MraidControllerEvent>()
    override val event: Flow<MraidControllerEvent> = _event

    override val view: FrameLayout?
        get() = adContainer

    /**
     * The order of the enum values matters, because isLoaded compares with >=.
     */
    private var state = State.Idle

    private var layoutMetrics = MraidLayoutMetrics()
    /**
     * Set only by the click callback registered in show. It stays null until the first click,
     * which counts as no recent click.
     */
    private var lastUserClickDate: Long? = null
    private var lastUserClickPosition: ClickPosition? = null

    private var adContainer: FrameLayout? = null
    /**
     * The root container the ad was added to during loading. detachAdView later uses it to remove
     * the ad.
     */
    private var loadAdContainer: ViewGroup? = null
    private var mraidWebView: MraidWebView? = null

    private var redirectionStrategy: RedirectionStrategy? = null

    private var mraidViewState: MraidViewState = MraidViewState.Loading

    override suspend fun loadContent(
        activity: Activity,
        content: String
    ): Result<Unit> = withContext(Dispatchers.Main) {
        onLoadStarted()

        // Create the web view and attach it to the activity's root container.
        createAndAttachAdView(activity)
        // onLoadComplete runs only after the bridge finishes loading, and the same result is
        // returned to the caller.
        val loadResult = mraidBridge.load(content)
        onLoadComplete(loadResult)

        loadResult
    }

    override suspend fun loadFile(
        activity: Activity,
        filePath: String
    ): Result<Unit> {
        // The file is read on IO. A read error is returned as a failure before any state or view
        // changes.
        val htmlContent = runCatching {
            withContext(Dispatchers.IO) {
                readFileContent(filePath)
            }
        }.getOrElse {
            return Result.failure(it)
        }

        // The mraid.js script tag is prepended so the page loads it ahead of the ad markup.
        return loadContent(activity, SCRIPT_PREFIX_TAG + htmlContent)
    }

    /**
     * True for both Loaded and Shown.
     */
    override val isLoaded: Boolean get() = state >= State.Loaded

    override fun prepareForDisplay() {
        // Does nothing after show, because state is then Shown.
        if (state != State.Loaded) return

        // Make everything visible so that when the caller adds it back to the layout, it is not
        // hidden by default.
        updateVisibility(isVisible = true)
    }

    override fun show() {
        // A second call sees Shown and returns, so observers are not registered twice.
        if (state != State.Loaded) return

        state = State.Shown
        setupUserInteractionObservation()
        observeWebviewEvents()
        emitEvent(MraidControllerEvent.Displayed)
    }

    override fun destroy() {
        // Any failure in these steps is swallowed. Once the scope is cancelled, emitEvent cannot
        // deliver anything again.
        runCatching {
            scope.cancel()

            mraidWebView?.destroy()
            mraidWebView = null
            mraidBridge.destroy()
        }
    }

    override fun updateLayoutMetrics(metrics: MraidLayoutMetrics) {
        // Unchanged metrics are not resent to the bridge.
        if (layoutMetrics != metrics) {
            layoutMetrics = metrics
            mraidBridge.sendLayoutMetrics(metrics)
        }
    }

    override fun updateForegroundState(isForeground: Boolean) {
        mraidBridge.sendIsViewable(isForeground)
    }

    override fun awaitHtmlLoadEvent(enabled: Boolean) {
        mraidBridge.awaitHtmlLoadEvent(enabled)
    }

    override fun setRedirectionStrategy(strategy: RedirectionStrategy?) {
        redirectionStrategy = strategy
    }

    private fun setupUserInteractionObservation() {
        // Clicks are not emitted here. They are stored so that handleOpenEvent can judge later
        // open events.
        mraidWebView?.observeUserInteraction(
            onTouch = {
                emitEvent(MraidControllerEvent.UserInteraction(UserInteractionType.Touch))
            },
            onClick = {
                lastUserClickDate = System.currentTimeMillis()
                lastUserClickPosition = it
            },
            onSwipe = {
                emitEvent(MraidControllerEvent.UserInteraction(UserInteractionType.Swipe(it)))
            }
        )
    }

    private fun emitEvent(event: MraidControllerEvent) {
        // Launching lets code that does not suspend emit on the suspending flow.
        scope.launch {
            _event.emit(event)
        }
    }

    private fun onLoadStarted() {
        state = State.Loading
        mraidViewState = MraidViewState.Loading
    }

    private suspend fun onLoadComplete(loadResult: Result<Unit>) {
        // Ignore the result if the state is no longer loading.
        if (state != State.Loading) return

        // Success gives Loaded and failure goes back to Idle.
        state = loadResult.toState()

        if (loadResult.isSuccess) {
            // setMraidSettings reports the ad as viewable. About 200 ms later it is reported as
            // not viewable, until updateForegroundState is called again.
            setMraidSettings()
            delay(ACTIVITY_PAUSE_DELAY_MILLIS)
            updateForegroundState(isForeground = false)
        }

        // Keep everything hidden until prepareForDisplay is called.
        updateVisibility(isVisible = false)

        // Temporarily remove the ad view from the current hierarchy.
        detachAdView()
    }

    /**
     * Each load builds a fresh container and web view and replaces any previous ones.
     */
    private fun createAndAttachAdView(activity: Activity) {
        val adContainer = FrameLayout(activity)

        mraidWebView = MraidWebView(activity)
        mraidBridge.attachView(view = mraidWebView!!)
        adContainer.addViewWithMatchParent(mraidWebView!!)

        // Remove the views of the previous ad container if any.
        this.adContainer?.removeAllViews()
        this.adContainer = adContainer

        val rootContainer = activity.rootContainer()
        rootContainer?.let {
            // Index 0 puts the ad behind the root's existing children.
            it.addView(adContainer, 0)
            // These metrics are what setMraidSettings sends. If there is no root container, the
            // previous metrics are kept and the view is not attached.
            layoutMetrics = it.toAdLayoutMetrics()
        }

        loadAdContainer = rootContainer
    }

    private fun detachAdView() {
        loadAdContainer.detachView(adContainer)
    }

    private fun setMraidSettings() {
        // Every optional MRAID feature is declared unsupported.
        mraidBridge.sendSupports(
            sms = false,
            tel = false,
            calendar = false,
            storePicture = false,
            inlineVideo = false
        )
        mraidBridge.sendPlacementType(placementType)
        mraidBridge.sendLayoutMetrics(layoutMetrics)
        // The view state is set to Default before sendReady, so the ad sees it when it becomes
        // ready.
        setMraidViewState(MraidViewState.Default)
        mraidBridge.sendIsViewable(true)
        mraidBridge.sendReady()
    }

    private fun updateVisibility(isVisible: Boolean) {
        // INVISIBLE keeps the views' layout space, unlike GONE.
        view?.visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
        mraidWebView?.visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
    }

    private fun observeWebviewEvents() {
        // If the bridge has no event flow, no web events are handled.
        mraidBridge.event()?.onEach(::handleAdEvent)?.launchIn(scope)
    }

    /**
     * Only Open and Close are acted on. Any other event gets an error reply if it came from MRAID.
     */
    private fun handleAdEvent(event: MraidWebViewEvent) {
        when (event) {
            is MraidWebViewEvent.Open -> {
                handleOpenEvent(event)
            }

            is MraidWebViewEvent.Close -> {
                handleCloseEvent(event)
            }

            else -> {
                fireWebEventError(event)
            }
        }
    }

    private fun handleOpenEvent(event: MraidWebViewEvent.Open) {
        scope.launch {
            // The recency check runs 200 ms after the open event. A click therefore counts if it
            // happened within 300 ms before the event or within the 200 ms after it.
            delay(timeMillis = 200)

            val hasUserClicked = hasUserClickedRecently()
            val clickedElement = event.clickedElement
            // Cta elements are always allowed, whatever the strategy.
            val isRedirectionAllowed = clickedElement.isRedirectionAllowed(hasUserClicked)

            if (isRedirectionAllowed) {
                emitEvent(
                    MraidControllerEvent.ClickThrough(
                        hasUserClicked = hasUserClicked,
                        clickElement = clickedElement,
                        clickPosition = lastUserClickPosition
                    )
                )
            }
        }
    }

    private fun handleCloseEvent(event: MraidWebViewEvent.Close) {
        // Only MRAID-origin closes change the view state, but every close emits Dismiss.
        if (event.origin == MraidEventOrigin.MRAID) {
            setMraidViewState(MraidViewState.Hidden)
        }
        emitEvent(MraidControllerEvent.Dismiss)
    }

    private fun AdnClickElement?.isRedirectionAllowed(userClicked: Boolean): Boolean {
        if (this is AdnClickElement.Cta) {
            return true
        }
        // A null strategy, or any value other than these two, allows redirection.
        return when (redirectionStrategy) {
            RedirectionStrategy.DisableAll -> false
            RedirectionStrategy.OnlyClick -> userClicked
            else -> true
        }
    }

    private fun hasUserClickedRecently(): Boolean {
        val lastUserClickDate = lastUserClickDate ?: return false
        // Example: a click at 1000 ms checked at 1400 gives 400 < 500, so true. Checked at 1500,
        // it gives false.
        return (System.currentTimeMillis() - lastUserClickDate) < USER_CLICK_TOLERANCE_MILLIS
    }

    private fun fireWebEventError(event: MraidWebViewEvent) {
        // Unhandled events from other origins are ignored silently.
        if (event.origin == MraidEventOrigin.MRAID) {
            mraidBridge.sendError(
                command = event.command,
                msg = "Not implemented yet"
            )
        }
    }

    /**
     * Keeps the local copy in step with what the bridge is told.
     */
    private fun setMraidViewState(mraidState: MraidViewState) {
        mraidViewState = mraidState
        mraidBridge.sendViewState(state = mraidState)
    }

    private fun Result<Unit>.toState(): State {
        return if (isSuccess) {
            State.Loaded
        } else {
            State.Idle
        }
    }

    private enum class State {
        Idle,
        Loading,
        Loaded,
        Shown
    }

    private companion object {
        /**
         * The window in which a click still counts, measured from the check in handleOpenEvent.
         */
        const val USER_CLICK_TOLERANCE_MILLIS = 500L
        /**
         * The wait in onLoadComplete between sending the ready settings and reporting not
         * viewable.
         */
        const val ACTIVITY_PAUSE_DELAY_MILLIS: Long = 200
        const val SCRIPT_PREFIX_TAG = "<script src=\"mraid.js\"></script>"
    }
}
