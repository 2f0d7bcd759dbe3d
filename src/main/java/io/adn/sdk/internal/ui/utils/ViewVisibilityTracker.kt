package io.adn.sdk.internal.ui.utils

import android.view.View
import io.adn.sdk.internal.common.model.Destroyable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Tracks the visibility of a given view by periodically checking its on-screen visibility percentage.
 *
 * Call [start] to begin tracking and provide a callback to receive visibility updates.
 * Use [pause] or [resume] to control tracking dynamically.
 * Call [stop] to cancel tracking and release resources.
 */
internal class ViewVisibilityTracker(
    private val intervalMs: Long = 300L,
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Main)
) : Destroyable {

    private var trackedView: View? = null
    private var visibilityJob: Job? = null
    /**
     * Starts at 0, so a view that is hidden at first triggers no callback. stop never resets it,
     * so a new view reporting the same value also triggers none.
     */
    private var lastVisiblePercent: Float = 0f
    private var onVisiblePercentChanged: ((Float) -> Unit)? = null

    /**
     * Starts tracking the visibility of the provided view.
     * The callback is invoked with updated visibility percentage when it changes.
     *
     * @param view The view to track.
     * @param onVisiblePercentChanged Callback to receive visible percentage updates.
     */
    fun start(view: View, onVisiblePercentChanged: (Float) -> Unit) {
        // A start call while the loop is running is ignored, and the new view and callback are
        // dropped.
        if (isTrackingActive()) return
        trackedView = view
        this.onVisiblePercentChanged = onVisiblePercentChanged
        launchJob()
    }

    /**
     * Pauses visibility tracking without clearing state. Can be resumed with [resume].
     */
    fun pause() {
        // The view, callback and last value are kept, so resume keeps comparing against the last
        // reported value.
        visibilityJob?.cancel()
        visibilityJob = null
    }

    /**
     * Resumes visibility tracking if previously paused.
     */
    fun resume() {
        if (trackedView != null && !isTrackingActive()) {
            launchJob()
        }
    }

    /**
     * Stops tracking after a final visibility check and clears the tracked view and callback.
     */
    fun stop() {
        pause()
        // The final check runs after the loop is cancelled but before the callback is cleared, so
        // a last change is still reported.
        checkVisibility()
        trackedView = null
        onVisiblePercentChanged = null
    }

    override fun destroy() {
        stop()
        // After the scope is cancelled, later start or resume calls launch jobs that never run.
        scope.cancel()
    }

    /**
     * Returns true if the tracking loop is currently active.
     */
    private fun isTrackingActive() = visibilityJob?.isActive == true

    /**
     * Starts the coroutine job that periodically checks visibility.
     */
    private fun launchJob() {
        visibilityJob = scope.launch {
            while (isActive) {
                checkVisibility()
                delay(intervalMs)
            }
        }
    }

    /**
     * Evaluates the current visibility percentage and invokes the callback if it has changed.
     */
    private fun checkVisibility() {
        val currentPercent = trackedView?.getVisiblePercent() ?: return
        if (currentPercent != lastVisiblePercent) {
            lastVisiblePercent = currentPercent
            onVisiblePercentChanged?.invoke(currentPercent)
        }
    }
}
