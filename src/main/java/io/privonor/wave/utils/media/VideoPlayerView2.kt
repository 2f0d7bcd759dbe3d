/*
 * Builds and drives a video player inside a caller-supplied FrameLayout. The Builder collects
 * listeners and options, and the private constructor adds a PlayerContainer view, creates the
 * JPlayer, attaches it to the container's content frame and wires the player's events. Player
 * events move a small state machine through setState, which notifies state listeners, including
 * the inner PositionTracker. While the state is PLAYING and not paused, the tracker polls the
 * position every 50 ms and fires one-shot start, quarter, half and three-quarter milestones plus
 * progress updates. Property order matters, because the inner objects register with outer fields
 * while they are being constructed.
 */
package io.privonor.wave.utils.media

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.annotation.ColorRes
import io.privonor.wave.DeferredCallbacks
import io.privonor.wave.ErrorCategory
import io.privonor.wave.FeatureFlags
import io.privonor.wave.Logger2
import io.privonor.wave.PreparingView
import io.privonor.wave.R
import io.privonor.wave.ResizeMode
import io.privonor.wave.ScreenSize2
import io.privonor.wave.utils.view.AspectRatioFrameLayout

/**
 * Instances come only from Builder.build, so every listener set is fixed at construction, apart
 * from the internal entries the view adds to the stateChange and sizeChange sets.
 */
@SuppressLint("ClickableViewAccessibility")
internal class VideoPlayerView2 private constructor(
    private val playerType: JPlayer.PlayerType,
    private val context: Context,
    private val container: FrameLayout,
    private val listeners: VideoListeners,
    private val logger: Logger2?,
    private val startDelay: Long?,
    private val removeOnFinish: Boolean,
    private val loopingConfig: LoopingConfig,
    clickEnabled: Boolean,
    resizeMode: ResizeMode,
    backgroundColor: Int,
    showPreparingView: Boolean,
    private val showProgressBar: Boolean,
    progressTint: Int,
    preparingViewSet: Boolean,
    preparingView: View?,
) {
    /**
     * Attached to every log entry, nested under a "Utils" category.
     */
    private val logTag = ErrorCategory("VideoPlayer", ErrorCategory("Utils"))
    /**
     * Filled by PositionTracker's init, so pausing and unpausing stop and restart its polling.
     */
    private val pauseListeners = mutableListOf<(Boolean) -> Unit>()
    private val handler = Handler(Looper.getMainLooper())

    // Reports an error if the player is still idle once the start delay has passed.
    private val idleCheckRunnable = Runnable { onIdleTimeout() }
    /**
     * -1 means no positive duration is known yet, so getDuration asks the player again.
     */
    private var cachedDuration = -1L
    /**
     * Read by resume, pause, onIdleTimeout and the tracker; changed only through setState so that
     * listeners stay in step.
     */
    private var state = PlaybackState.IDLE
    private var muted = false
    /**
     * Queues hold callbacks until their moment arrives: preparation is flushed by the player's
     * prepared event, the four milestones by position thresholds, and completion by the completion
     * event.
     */
    private val preparationCallbacks = DeferredCallbacks()
    private val startCallbacks = DeferredCallbacks()
    private val quarterCallbacks = DeferredCallbacks()
    private val halfCallbacks = DeferredCallbacks()
    private val threeQuarterCallbacks = DeferredCallbacks()
    private val completionCallbacks = DeferredCallbacks()
    /**
     * Set even before preparation, so onPrepared will not auto-play until resume is called.
     */
    private var paused = false
    /**
     * Must be declared before playerContainer, because PlayerContainer.setLoading registers a
     * progress listener on it during the apply block below.
     */
    private val positionTracker = PositionTracker()

    /**
     * A null preparingView is replaced by a default PreparingView; it is only added to the layout
     * when preparingViewSet is true.
     */
    private val playerContainer=  PlayerContainer(
        context = context,
        preparingViewSet = preparingViewSet,
        preparingView = preparingView ?: PreparingView(context),
    ).apply {
        setResizeMode(resizeMode)
        setShutterColor(backgroundColor)
        // The show-preparing-view option is stored as the container's ready flag.
        setReady(showPreparingView)
        // showProgressBar receives the builder's shouldSetProgressTint, so the bar is shown only
        // after setProgressTint has been called.
        setLoading(showProgressBar)
        setProgressTint(progressTint)
    }

    /**
     * Created after the container so it can be attached to contentFrame in init.
     */
    private val player = createPlayer(playerType)

    init {
        container.addView(playerContainer)
        player.attachTo(playerContainer.contentFrame)
        bindTouchListener()
        bindClickListener(clickEnabled)
        setUpPlayerListeners()
    }

    /**
     * The when is exhaustive over PlayerType, so adding a new type fails to compile until it gets
     * a branch here.
     */
    private fun createPlayer(type: JPlayer.PlayerType): JPlayer {
        return when (type) {
            JPlayer.PlayerType.VideoView -> VideoViewPlayer(context, logger, logTag)
        }
    }

    /**
     * Example: if pause is called before preparation finishes, onPrepared stops at PREPARED;
     * resume then calls play and moves to PLAYING. If the state is already PLAYING, it calls
     * player.resume instead. Unpausing first lets the tracker's pause listener restart polling in
     * the PLAYING case.
     */
    fun resume() {
        if (paused) {
            setPaused(false)
            if (state == PlaybackState.PLAYING) {
                player.resume()
            } else if (state == PlaybackState.PREPARED) {
                player.play()
                setState(PlaybackState.PLAYING)
            }
        }
    }

    fun pause() {
        setPaused(true)
        // The player is paused only in PREPARED or PLAYING; the paused flag is still recorded for
        // the other states.
        if (state !in listOf(
                PlaybackState.IDLE,
                PlaybackState.COMPLETION,
                PlaybackState.ERROR,
            )
        ) {
            player.pause()
        }
    }

    /**
     * The tracker is stopped so no further ticks are posted once the player has been released.
     */
    fun destroy() {
        player.release()
        positionTracker.stop()
        container.removeView(playerContainer)
    }

    fun setVideoUrl(url: String) {
        // Schedules the idle check before the URI is set, so the start delay counts from loading.
        startProgressUpdates()
        player.setUri(url)
    }

    /**
     * Returns the new mute state, or null if the player threw. muted flips only after setMuted
     * succeeds, so it stays in step with the player on failure.
     */
    fun toggleMute(): Boolean? {
        return try {
            player.setMuted(!muted)
            muted = !muted
            muted
        } catch (e: Exception) {
            logger?.warn("Error trying to toggle video mute state.")
                ?.addTags(logTag)
                ?.addPlayerAttributes()
                ?.setThrowable(e)
                ?.send()
            return null
        }
    }

    /**
     * Error listeners run before the state changes, so during their calls the state still shows
     * what was happening when the error occurred.
     */
    private fun notifyError(e: JPlayer.PlaybackException) {
        listeners.error.forEach { it(e) }
        setState(PlaybackState.ERROR)
    }

    private fun addCompletionListener(listener: VideoPlayerCompletionCallback) {
        completionCallbacks.runOrQueue(CompletionCallback(listener, this))
    }

    private fun addPreparationCallback(callback: () -> Unit) {
        preparationCallbacks.runOrQueue(callback)
    }

    private fun addQuarterListener(listener: VideoPlayerCompletionCallback) {
        quarterCallbacks.runOrQueue(QuarterCallback(listener, this))
    }

    private fun addHalfListener(listener: VideoPlayerCompletionCallback) {
        halfCallbacks.runOrQueue(HalfCallback(listener, this))
    }

    private fun addStateChangeListener(listener: (PlaybackState) -> Unit) {
        listeners.stateChange.add(listener)
    }


    private fun addStartListener(listener: VideoPlayerCompletionCallback) {
        startCallbacks.runOrQueue(StartCallback(listener, this))
    }

    private fun addPauseListener(listener: (Boolean) -> Unit) {
        pauseListeners.add(listener)
    }

    private fun addThreeQuarterListener(listener: VideoPlayerCompletionCallback) {
        threeQuarterCallbacks.runOrQueue(ThreeQuarterCallback(listener, this))
    }

    private fun addSizeChangeListener(listener: (ScreenSize2) -> Unit) {
        listeners.sizeChange.add(listener)
    }

    private fun removeProgressListener(listener: (Pair<Long, Long>) -> Unit) {
        positionTracker.removeProgressListener(listener)
    }

    private fun addProgressListener(listener: (Pair<Long, Long>) -> Unit) {
        positionTracker.addProgressListener(listener)
    }

    /**
     * The one-shot queues are reset and the position thresholds registered again, so the
     * milestones can fire on another loop.
     */
    private fun resetCallbacks() {
        startCallbacks.reset()
        quarterCallbacks.reset()
        halfCallbacks.reset()
        threeQuarterCallbacks.reset()
        completionCallbacks.reset()
        setUpPositionListeners()
    }

    private fun setUpPlayerListeners() {
        // The size passed to the lambda as its receiver is forwarded to every size listener,
        // including PlayerContainer's aspect-ratio updater.
        player.addOnSurfaceChangedListener {
            listeners.sizeChange.forEach { it(this) }
        }
        // Queued after the container's preparing-view action, which PlayerContainer's init
        // registers first. The idle check is cancelled here because preparation arrived. Position
        // listeners are registered only now, so getDuration can read a real duration for the
        // thresholds.
        addPreparationCallback {
            listeners.preparation.forEach { it() }
            logger?.trace("Player preparation was called.")
                ?.addTags(logTag)
                ?.addPlayerAttributes()
                ?.send()
            handler.removeCallbacks(idleCheckRunnable)
            setUpPositionListeners()
            onPrepared()
        }
        player.addOnPreparedListener {
            preparationCallbacks.flush()
        }
        // The state becomes COMPLETION, which stops polling, before startPlayback may restart it
        // for looping.
        player.addOnCompletionListener {
            completionCallbacks.flush()
            setState(PlaybackState.COMPLETION)
            startPlayback()
        }
        player.addOnErrorListener {
            notifyError(this)
        }
    }


    /**
     * Runs only when looping is on. stop clears all tracker listeners; setLoading re-adds only the
     * container's bar listener. Without withProgressUpdate, milestone and caller progress
     * listeners are not registered again, so they stay silent on later loops. Setting PLAYING
     * restarts the tracker's ticks.
     */
    private fun startPlayback() {
        if (loopingConfig.enabled) {
            positionTracker.stop()
            playerContainer.setLoading(showProgressBar)
            if (loopingConfig.withProgressUpdate) {
                resetCallbacks()
            }
            releasePlayer()
            setState(PlaybackState.PLAYING)
            loopingConfig.loopListener?.invoke()
        }
    }


    /**
     * The start threshold 0 is crossed on the first tick. Example: a duration of 8000 gives
     * thresholds 2000, 4000 and 6000. If the duration is not positive, only the start milestone is
     * tracked.
     */
    private fun setUpPositionListeners() {
        positionTracker.addPositionListener(
            PlaybackPositionListener(0) {
                startCallbacks.flush()
            },
        )
        val duration = getDuration()
        if (duration > 0) {
            positionTracker.addPositionListener(
                PlaybackPositionListener(duration / 4) {
                    quarterCallbacks.flush()
                },
            )
            positionTracker.addPositionListener(
                PlaybackPositionListener(duration / 2) {
                    halfCallbacks.flush()
                },
            )
            positionTracker.addPositionListener(
                PlaybackPositionListener(3 * duration / 4) {
                    threeQuarterCallbacks.flush()
                },
            )
        }
        // Caller milestone callbacks are wrapped and queued here, so they run when the matching
        // threshold flushes its queue.
        listeners.start.forEach { addStartListener(it) }
        listeners.quarter.forEach { addQuarterListener(it) }
        listeners.half.forEach { addHalfListener(it) }
        listeners.threeQuarter.forEach { addThreeQuarterListener(it) }
        listeners.completion.forEach { addCompletionListener(it) }
        listeners.playbackPosition.forEach { positionTracker.addPositionListener(it) }
        addProgressListener {
            listeners.progress.forEach { e -> e(it) }
        }
    }

    /**
     * No check is scheduled when no start delay was set.
     */
    private fun startProgressUpdates() {
        startDelay?.let { handler.postDelayed(idleCheckRunnable, it) }
    }

    /**
     * Reached only from the idle check: it reports a Timeout error and, if removeOnFinish was set,
     * tears the view down.
     */
    private fun onPlaybackEnded() {
        notifyError(JPlayer.PlaybackException.Timeout)
        if (removeOnFinish) {
            destroy()
        }
    }

    /**
     * Auto-plays unless paused; when paused, the state stays PREPARED for resume to pick up.
     */
    private fun onPrepared() {
        setState(PlaybackState.PREPARED)
        if (!paused) {
            player.play()
            setState(PlaybackState.PLAYING)
        }
    }

    private fun onIdleTimeout() {
        // Any state other than IDLE means preparation or an error has already happened, so the
        // timeout is ignored.
        if (state == PlaybackState.IDLE) {
            onPlaybackEnded()
        }
    }

    private fun releasePlayer() {
        player.replay()
    }

    /**
     * The field is updated before listeners run, so listeners that read state, such as the
     * tracker's pause check, see the new value.
     */
    private fun setState(newState: PlaybackState) {
        logger?.trace("Player state changed to $newState.")
            ?.addTags(logTag)
            ?.addPlayerAttributes()
            ?.put("NewState", newState.name)
            ?.send()
        state = newState
        listeners.stateChange.forEach { it(newState) }
    }

    /**
     * The cache wins; otherwise the player's value is used only if it is positive. A zero or
     * negative value is logged and becomes -1, which is cached. Since -1 is the "unknown" marker,
     * the next call queries the player again.
     */
    private fun getDuration(): Long {
        val duration =
            cachedDuration.takeUnless { it == -1L } ?: player.getDuration()
                .takeIf { it > 0 } ?: run {
                logger?.error("Negative duration was received.")
                    ?.addTags(logTag)
                    ?.addPlayerAttributes()
                    ?.send()
                null
            } ?: -1

        cachedDuration = duration
        return duration
    }

    internal fun getPosition() = player.getPosition()

    private fun setPaused(p: Boolean) {
        paused = p
        pauseListeners.forEach { it(p) }
    }

    enum class PlaybackState {
        IDLE,
        PREPARED,
        PLAYING,
        ERROR,
        COMPLETION,
    }

    /**
     * Runs on the main looper through its own Handler. Ticking follows state and pause changes, so
     * polling happens only while PLAYING and not paused.
     */
    private inner class PositionTracker() {
        private val positionListeners = mutableListOf<PlaybackPositionListener>()
        private val progressListeners = mutableListOf<VideoPlaybackProgressCallback>()
        private val handler = Handler(Looper.getMainLooper())
        private val tickRunnable = Runnable { tick() }

        init {
            addStateChangeListener {
                when (it) {
                    // Calling tick directly gives an immediate reading; tick itself removes any
                    // pending post, so repeated PLAYING transitions never stack loops.
                    PlaybackState.PLAYING -> tick()
                    else -> handler.removeCallbacks(tickRunnable)
                }
            }
            addPauseListener {
                when {
                    it -> handler.removeCallbacks(tickRunnable)
                    // Unpausing restarts polling only when playback is actually in progress.
                    state == PlaybackState.PLAYING -> tick()
                }
            }
        }

        fun addPositionListener(positionListener: PlaybackPositionListener) {
            positionListeners.add(positionListener)
        }

        fun addProgressListener(listener: VideoPlaybackProgressCallback) {
            progressListeners.add(listener)
        }

        fun removeProgressListener(listener: VideoPlaybackProgressCallback) {
            progressListeners.remove(listener)
        }

        /**
         * Both lists are cleared as well, so a new set of listeners must be registered after stop.
         */
        fun stop() {
            handler.removeCallbacks(tickRunnable)
            positionListeners.clear()
            progressListeners.clear()
        }

        private fun tick() {
            val position = getPosition()
            // Trace logging runs on every tick when the feature flag is on; otherwise it runs only
            // while the position is under 300.
            if (FeatureFlags.getEnabled() || position < 300) {
                logger?.trace("Video clock triggered")
                    ?.addTags(ErrorCategory("Clock"), logTag)
                    ?.addPlayerAttributes()
                    ?.put("Position", position)
                    ?.put("Duration", getDuration())
                    ?.send()
            }
            notifyPositionListeners(position)
            notifyProgressListeners(position)
            // Removing before posting keeps exactly one pending tick.
            handler.removeCallbacks(tickRunnable)
            handler.postDelayed(tickRunnable, 50)
        }

        private fun notifyPositionListeners(position: Long) {
            // Iterates over a copy so matched listeners can be removed during the loop. Each
            // listener fires once, on the first tick at or past its position.
            positionListeners.toList().forEach {
                if (position >= it.position) {
                    it.listener.invoke()
                    positionListeners.remove(it)
                }
            }
        }

        private fun notifyProgressListeners(position: Long) {
            // Pairs the position with the duration, which is -1 when unknown.
            val progress = position to getDuration()
            progressListeners.forEach { it(progress) }
        }
    }

    /**
     * Inner class so it can register on the outer view's preparation and size-change listeners
     * during its own init.
     */
    internal inner class PlayerContainer(
        context: Context,
        preparingViewSet: Boolean,
        preparingView: View,
    ) : FrameLayout(context) {
        val contentFrame: AspectRatioFrameLayout
        internal var shutterView: View
        private var progressBar: ProgressBar
        internal var ready = false

        private val sizeChangeListener: (ScreenSize2) -> Unit = { updateAspectRatio(it) }

        /**
         * Both Long values are narrowed to Int for the ProgressBar.
         */
        private val progressListener: (Pair<Long, Long>) -> Unit = {
            val (position, duration) = it
            progressBar.progress = position.toInt()
            progressBar.max = duration.toInt()
        }

        private val preparingListener = ToggleVisibilityAction(preparingView, this)

        init {
            // Inflates the layout into this view; requireViewById throws if an expected id is
            // missing from it.
            LayoutInflater.from(context).inflate(R.layout.player_view, this)
            // The container takes focus only if no child wants it.
            descendantFocusability = FOCUS_AFTER_DESCENDANTS
            contentFrame = requireViewById<AspectRatioFrameLayout>(R.id.privonor_player_content_frame).apply {
                setResizeMode(
                    ResizeMode.FIT,
                )
            }
            shutterView = requireViewById(R.id.privonor_player_shutter)
            progressBar = requireViewById(R.id.privonor_player_progressbar)
            // Hidden until setLoading(true) is called.
            progressBar.visibility = GONE
            if (preparingViewSet) {
                addView(
                    preparingView,
                    LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT,
                        Gravity.CENTER,
                    ),
                )
            }
            addPreparationCallback(preparingListener)
            addSizeChangeListener(sizeChangeListener)
        }

        fun setShutterColor(color: Int) {
            shutterView.setBackgroundColor(color)
        }

        /**
         * The same listener instance is added and removed, so removal works by identity.
         */
        fun setLoading(loading: Boolean) {
            if (loading) {
                addProgressListener(progressListener)
                progressBar.visibility = VISIBLE
            } else {
                removeProgressListener(progressListener)
                progressBar.visibility = GONE
            }
        }

        fun setResizeMode(mode: ResizeMode) {
            contentFrame.setResizeMode(mode)
        }

        fun setProgressTint(color: Int) {
            progressBar.progressTintList = ColorStateList.valueOf(color)
        }

        fun setReady(ready: Boolean) {
            this.ready = ready
        }

        /**
         * Example: 1920×1080 gives about 1.78. A zero dimension gives 0 instead of an infinite or
         * NaN ratio.
         */
        private fun updateAspectRatio(size: ScreenSize2) {
            val width = size.width
            val height = size.height
            val aspectRatio =
                if (height == 0 || width == 0) 0f
                else width.toFloat() / height
            contentFrame.setAspectRatio(aspectRatio)
        }
    }

    // Clicks are taken either on the video frame only or on the whole container.
    private fun bindClickListener(enabled: Boolean) {
        (if (enabled) playerContainer.contentFrame else playerContainer).setOnClickListener {
            listeners.click.forEach { callback -> callback() }
        }
    }


    /**
     * Returning false leaves the event unconsumed, so the view's own handling, including clicks,
     * still runs after the touch listeners.
     */
    private fun bindTouchListener() {
        playerContainer.setOnTouchListener { v, event ->
            listeners.touch.forEach { it.onTouch(v, event) }
            return@setOnTouchListener false
        }
    }


    /**
     * Listener collections are sets, so adding the same instance twice registers it once.
     */
    class Builder(
        private val playerType: JPlayer.PlayerType,
        private val context: Context,
        private val container: FrameLayout,
    ) {
        private val preparationListeners = mutableSetOf<() -> Unit>()
        private val stateChangeListeners = mutableSetOf<(PlaybackState) -> Unit>()
        private val progressListeners = mutableSetOf<VideoPlaybackProgressCallback>()
        private val startListeners = mutableSetOf<VideoPlayerCompletionCallback>()
        private val quarterListeners = mutableSetOf<VideoPlayerCompletionCallback>()
        private val halfListeners = mutableSetOf<VideoPlayerCompletionCallback>()
        private val threeQuarterListeners = mutableSetOf<VideoPlayerCompletionCallback>()
        private val completionListeners = mutableSetOf<VideoPlayerCompletionCallback>()
        private val playbackPositionListeners = mutableSetOf<PlaybackPositionListener>()
        private val clickListeners = mutableSetOf<() -> Unit>()
        private val touchListeners = mutableSetOf<View.OnTouchListener>()
        private val sizeChangeListeners = mutableSetOf<(ScreenSize2) -> Unit>()
        private val errorListeners = mutableSetOf<PlaybackErrorCallback>()
        private var logger: Logger2? = null
        private var startDelay: Long? = null
        private var removeOnFinish = false
        private var backgroundColor = Color.BLACK
        private var showPreparingView = true
        private var resizeMode = ResizeMode.FIT
        private var shouldSetProgressTint = false
        private var progressTint = R.color.privonorColor
        private var autoPlay = true
        private var shouldSetPreparingView = false
        private var preparingView: View? = null
        private var loopingConfig = LoopingConfig()

        fun setLogger(logger: Logger2) = apply { this.logger = logger }
        fun addCompletionListener(listener: VideoPlayerCompletionCallback) =
            apply {
                completionListeners.add(
                    listener,
                )
            }

        fun addPreparationListener(listener: () -> Unit) = apply { preparationListeners.add(listener) }
        fun addHalfListener(listener: VideoPlayerCompletionCallback) = apply { halfListeners.add(listener) }
        fun addProgressListener(listener: VideoPlaybackProgressCallback) = apply { progressListeners.add(listener) }
        fun addQuarterListener(listener: VideoPlayerCompletionCallback) = apply { quarterListeners.add(listener) }
        fun addStartListener(listener: VideoPlayerCompletionCallback) = apply { startListeners.add(listener) }
        fun addThreeQuarterListener(listener: VideoPlayerCompletionCallback) =
            apply {
                threeQuarterListeners.add(
                    listener,
                )
            }

        fun setBackgroundColor(color: Int) = apply { this.backgroundColor = color }
        fun setShowPreparingView(show: Boolean) = apply { this.showPreparingView = show }

        /**
         * The value is stored in autoPlay, which build passes as clickEnabled.
         */
        fun setClickEnabled(enabled: Boolean) = apply { this.autoPlay = enabled }

        /**
         * Calling this with null still adds a view: the constructor falls back to a default
         * PreparingView.
         */
        fun setPreparingView(view: View? = null) = apply {
            shouldSetPreparingView = true
            this.preparingView = view
        }

        fun setResizeMode(resizeMode: ResizeMode) = apply { this.resizeMode = resizeMode }
        /**
         * delay is the time after setVideoUrl by which preparation must happen; removeOnFinish
         * destroys the view if that time runs out.
         */
        fun setStartDelay(delay: Long, removeOnFinish: Boolean) = apply {
            startDelay = delay
            this.removeOnFinish = removeOnFinish
        }

        fun addClickListener(listener: VideoViewClickCallback): Builder {
            clickListeners.add(listener)
            return this
        }

        fun addTouchListener(touchListener: View.OnTouchListener): Builder {
            touchListeners.add(touchListener)
            return this
        }

        fun addErrorListener(listener: PlaybackErrorCallback) =
            apply {
                errorListeners.add(
                    listener,
                )
            }

        fun setProgressTint(@ColorRes tint: Int) = apply {
            shouldSetProgressTint = true
            this.progressTint = tint
        }

        /**
         * Enables looping; withProgressUpdate decides whether milestones and progress listeners
         * are registered again on each loop.
         */
        fun setLooping(
            withProgressUpdate: Boolean,
            loopListener: VideoViewLoopingCallback?,
        ) = apply {
            loopingConfig = LoopingConfig(
                enabled = true,
                withProgressUpdate = withProgressUpdate,
                loopListener = loopListener,
            )
        }

        /**
         * The arguments are positional and must match the constructor order exactly.
         */
        fun build(): VideoPlayerView2 {
            return VideoPlayerView2(
                playerType,
                context,
                container,
                VideoListeners(
                    preparation = preparationListeners,
                    stateChange = stateChangeListeners,
                    progress = progressListeners,
                    start = startListeners,
                    quarter = quarterListeners,
                    half = halfListeners,
                    threeQuarter = threeQuarterListeners,
                    completion = completionListeners,
                    playbackPosition = playbackPositionListeners,
                    click = clickListeners,
                    touch = touchListeners,
                    sizeChange = sizeChangeListeners,
                    error = errorListeners,
                ),
                logger,
                startDelay,
                removeOnFinish,
                loopingConfig,
                autoPlay,
                resizeMode,
                backgroundColor,
                showPreparingView,
                shouldSetProgressTint,
                progressTint,
                shouldSetPreparingView,
                preparingView,
            )
        }
    }

    /**
     * Adds the current state and player type to each log entry.
     */
    private fun Logger2.LogBuilder.addPlayerAttributes() =
        put("CurrentState", state.name)?.put("PlayerType", playerType.name)

    /**
     * position is compared against the player position; the listener fires once, then is removed.
     */
    private data class PlaybackPositionListener(
        val position: Long,
        val listener: () -> Unit,
    )

    private data class VideoListeners(
        val preparation: Set<() -> Unit>,
        val stateChange: MutableSet<(PlaybackState) -> Unit>,
        val progress: Set<VideoPlaybackProgressCallback>,
        val start: Set<VideoPlayerCompletionCallback>,
        val quarter: Set<VideoPlayerCompletionCallback>,
        val half: Set<VideoPlayerCompletionCallback>,
        val threeQuarter: Set<VideoPlayerCompletionCallback>,
        val completion: Set<VideoPlayerCompletionCallback>,
        val playbackPosition: Set<PlaybackPositionListener>,
        val click: Set<() -> Unit>,
        val touch: Set<View.OnTouchListener>,
        val sizeChange: MutableSet<(ScreenSize2) -> Unit>,
        val error: Set<PlaybackErrorCallback>,
    )

    /**
     * The defaults leave looping disabled; setLooping replaces the whole config.
     */
    private data class LoopingConfig(
        val enabled: Boolean = false,
        val withProgressUpdate: Boolean = true,
        val loopListener: VideoViewLoopingCallback? = null,
    )

    companion object
}
