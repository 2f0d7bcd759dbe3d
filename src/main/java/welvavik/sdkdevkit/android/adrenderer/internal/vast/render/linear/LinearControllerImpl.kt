package welvavik.sdkdevkit.android.adrenderer.internal.vast.render.linear

import android.app.Activity
import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import welvavik.sdkdevkit.android.adrenderer.internal.ExternalLinkHandler
import welvavik.sdkdevkit.android.adrenderer.internal.vast.VastTracker
import welvavik.sdkdevkit.android.adrenderer.internal.vast.model.Offset
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.PlaybackProgress
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.PreparedVastResource
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.PreparedVastResourceHandler
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.ValueWrapper
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.prepareVastResource

/**
 * The video part of a VAST ad: plays the downloaded media file from where it stands, counts the skip delay down with
 * the playback (the ad's skip offset, unless the options override it), fires the linear trackers (progress and
 * quartiles, mute, pause, skip, click) and tells the ad controller what happens.
 */
internal class LinearControllerImpl(
    linearState: LinearState,
    overrideSkipEnabled: Boolean?,
    overrideSkipEnabledDelaySeconds: Int,
    overrideIconEnabled: Boolean?,
    private val activity: Activity,
    private val externalLinkHandler: ExternalLinkHandler,
) : LinearController {

    private val scope = CoroutineScope(Dispatchers.Main)
    private val linear = linearState.linear
    private val assetUri = linear.networkMediaResource
    /**
     * Built from the tracking lists, which after a restore are the ones saveState wrote.
     */
    private val tracker = LinearVastTracker.from(linear.tracking)

    /**
     * The value is wrapped so that setting the same position again, such as 0 on replay, still
     * emits.
     */
    private val _startFromMillis = MutableStateFlow(ValueWrapper(linearState.positionMillis))
    override val startFromMillis: StateFlow<ValueWrapper<Long>> = _startFromMillis
    override val videoUri: String = linear.localMediaResource

    /**
     * The override wins. Otherwise the ad is skippable only when it has a skip offset.
     */
    override val skipEnabled: Boolean = overrideSkipEnabled ?: (linear.skipOffset != null)
    override val skipEnabledDelaySeconds: Int =
        if (overrideSkipEnabled != null) overrideSkipEnabledDelaySeconds else skipOffsetSeconds()
    private val _canSkipAfterSeconds = MutableStateFlow(skipEnabledDelaySeconds)
    override val canSkipAfterSeconds: StateFlow<Int> = _canSkipAfterSeconds

    override val iconEnabled: Boolean = overrideIconEnabled ?: (linear.icon != null)
    private var iconHandler: PreparedVastResourceHandler? = null
    private val _icon = MutableStateFlow<PreparedVastResource?>(null)
    override val icon: StateFlow<PreparedVastResource?> = _icon

    private val _mute = MutableStateFlow(linearState.mute)
    override val mute: StateFlow<Boolean> = _mute

    private val _event = MutableSharedFlow<LinearControllerEvent>()
    override val event: Flow<LinearControllerEvent> = _event

    override var positionMillis: Int = linearState.positionMillis.toInt()
        private set
    private var durationMillis = linear.durationMillis?.toInt() ?: 0
    private var isPlaying = false
    private var displayed = false
    private var finished = false
    private var iconDisplayed = false

    init {
        val icon = linear.icon
        if (iconEnabled && icon != null) scope.launch {
            // Icon load errors are ignored.
            iconHandler = icon.resource.prepareVastResource(activity, externalLinkHandler, icon.widthPx, icon.heightPx, ::onIconClick) {}
            _icon.value = iconHandler?.resource
        }
    }

    private fun skipOffsetSeconds(): Int = when (val offset = linear.skipOffset) {
        is Offset.Time -> (offset.millis / 1000).toInt()
        is Offset.Percents -> ((linear.durationMillis ?: 0) * offset.percents / 100_000).toInt()
        // With no skip offset, the delay is 0.
        null -> 0
    }

    private fun onEvent(event: LinearControllerEvent) {
        // The shared flow has no buffer: emit waits for collectors, and with no collector the
        // event is lost.
        scope.launch { _event.emit(event) }
    }

    override fun onDisplayed() {
        // Reported once per controller.
        if (displayed) return
        displayed = true
        onEvent(LinearControllerEvent.Displayed)
    }

    override fun onSkip() {
        tracker.trackSkip(positionMillis, assetUri)
        finished = true
        onEvent(LinearControllerEvent.Skip)
    }

    override fun onIsPlaying(isPlaying: Boolean) {
        // Pause and resume are tracked only on a real change, after playback has started, and
        // before the end or a skip.
        if (!finished && this.isPlaying != isPlaying && positionMillis > 0) {
            if (isPlaying) tracker.trackResume(positionMillis, assetUri) else tracker.trackPause(positionMillis, assetUri)
        }
        this.isPlaying = isPlaying
    }

    override fun onProgress(progress: PlaybackProgress) {
        when (progress) {
            is PlaybackProgress.Position -> {
                positionMillis = progress.currentPositionMillis.toInt()
                // When the player reports 0, the last known duration is kept.
                if (progress.totalDurationMillis > 0) durationMillis = progress.totalDurationMillis.toInt()
                // With a 5 s delay at 3_400 ms, this gives 5 - 3 = 2. It never goes below 0.
                _canSkipAfterSeconds.value = (skipEnabledDelaySeconds - positionMillis / 1000).coerceAtLeast(0)
                if (durationMillis > 0) tracker.trackProgress(assetUri, positionMillis, durationMillis)
            }
            PlaybackProgress.Finished -> {
                // Completes once per play. replay clears [finished].
                if (finished) return
                positionMillis = durationMillis
                // Reported at position = duration. The duration is at least 1 even if it was never
                // known.
                tracker.trackProgress(assetUri, durationMillis, durationMillis.coerceAtLeast(1))
                finished = true
                onEvent(LinearControllerEvent.Complete)
            }
        }
    }

    override fun onClickThrough() {
        // Without a click-through url, nothing is tracked, opened or reported.
        val url = linear.clickThroughUrl ?: return
        tracker.trackClick(positionMillis, assetUri)
        externalLinkHandler(url)
        onEvent(LinearControllerEvent.ClickThrough)
    }

    override fun onError(message: String) {
        Log.e("LinearController", message)
        onEvent(LinearControllerEvent.Error)
    }

    override fun onMuteChange(mute: Boolean) {
        _mute.value = mute
        if (mute) tracker.trackMute(positionMillis, assetUri) else tracker.trackUnMute(positionMillis, assetUri)
    }

    override fun onIconClick() {
        val icon = linear.icon ?: return
        // Icon urls go through the shared tracker with no macro values.
        VastTracker().track(icon.clickTracking)
        icon.clickThroughUrl?.let { externalLinkHandler(it) }
    }

    override fun onIconDisplayed() {
        if (iconDisplayed) return
        iconDisplayed = true
        // Icon view trackers fire once per controller.
        linear.icon?.let { VastTracker().track(it.viewTracking) }
    }

    override fun replay() {
        // Rewind is tracked at the current position, before the restart from 0.
        tracker.trackRewind(positionMillis, assetUri)
        finished = false
        _startFromMillis.value = ValueWrapper(0L)
    }

    override fun destroy() {
        // This also drops events that are still waiting to be emitted.
        scope.cancel()
        iconHandler?.destroy()
    }

    override suspend fun saveState(): LinearState =
        LinearState(linear.copy(tracking = tracker.saveState()), positionMillis.toLong(), mute.value)
}
