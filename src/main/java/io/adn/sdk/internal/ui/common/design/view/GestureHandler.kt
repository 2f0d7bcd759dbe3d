/*
 * Sorts raw touch events into touches, taps and swipes with a GestureDetector. Every down reports
 * a touch and records its start time, a single tap reports its position, and any scroll marks the
 * sequence as a swipe. When a marked sequence ends with ACTION_UP, onTouchEvent reports the
 * seconds since the down. Callbacks can be swapped with setCallbacks; after clear, events are
 * still classified but reported nowhere.
 */
package io.adn.sdk.internal.ui.common.design.view

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent

import io.adn.sdk.internal.ui.common.model.ClickPosition

internal class GestureHandler(context: Context) {
    private var onTouchCallback: (() -> Unit)? = null
    private var onClickCallback: ((ClickPosition) -> Unit)? = null
    private var onSwipeCallback: ((Double) -> Unit)? = null
    /**
     * Set on each down and reset to null once a swipe is reported, so one down yields at most one
     * swipe report.
     */
    private var touchStartTime: Long? = null
    private var isSwipe = false

    val detector =
        GestureDetector(
            context,
            object : GestureDetector.SimpleOnGestureListener() {
                override fun onDown(e: MotionEvent): Boolean {
                    isSwipe = false
                    touchStartTime = System.currentTimeMillis()
                    onTouchCallback?.invoke()
                    return false
                }

                // Coordinates are truncated toward zero: x = 12.7 becomes 12.
                override fun onSingleTapUp(e: MotionEvent): Boolean {
                    onClickCallback?.invoke(ClickPosition(e.x.toInt(), e.y.toInt()))
                    return false
                }

                override fun onScroll(
                    e1: MotionEvent?,
                    e2: MotionEvent,
                    distanceX: Float,
                    distanceY: Float,
                ): Boolean {
                    // Any scroll between down and up counts as a swipe, however short.
                    isSwipe = true
                    return false
                }
            },
        )

    /**
     * The detector runs first so that isSwipe and touchStartTime reflect this sequence when
     * ACTION_UP is checked. Example: down at 1000 ms, a scroll, then up at 2500 ms gives
     * onSwipe(1.5).
     */
    fun onTouchEvent(event: MotionEvent) {
        detector.onTouchEvent(event)
        if (event.action == MotionEvent.ACTION_UP && isSwipe) {
            val start = touchStartTime
            if (start != null) {
                val duration = (System.currentTimeMillis() - start) / 1000.0
                onSwipeCallback?.invoke(duration)
                touchStartTime = null
            }
        }
    }

    /**
     * All three are overwritten together, and earlier callbacks are dropped.
     */
    fun setCallbacks(
        onTouch: () -> Unit,
        onClick: (ClickPosition) -> Unit,
        onSwipe: (Double) -> Unit,
    ) {
        onTouchCallback = onTouch
        onClickCallback = onClick
        onSwipeCallback = onSwipe
    }

    fun clear() {
        onTouchCallback = null
        onClickCallback = null
        onSwipeCallback = null
    }
}
