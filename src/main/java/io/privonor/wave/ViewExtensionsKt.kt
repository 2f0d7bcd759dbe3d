/*
 * Extension helpers that keep views clear of system bars and display cutouts, plus small geometry
 * and visibility utilities. Each public apply function snapshots the view's padding once, and for
 * cutouts its margins too. It then installs a window-insets listener that recomputes from those
 * snapshots on every dispatch, and requests insets now or after the first layout. Overlap tests
 * and margin changes run through executionCatching, which reports exceptions instead of throwing.
 */
package io.privonor.wave

import android.graphics.PointF
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

internal fun FrameLayout.addFullSize(view: View) {
    // -1 is MATCH_PARENT for both width and height, so the child fills the frame.
    addView(view, FrameLayout.LayoutParams(-1, -1))
}

public fun View.applyNavBarPadding() {
    applyPaddingListener(NavBarPaddingAction::applyNavBarBottomPadding)
}

public fun View.applyStatusAndNavPadding() {
    applyPaddingListener(StatusAndNavPaddingAction::applyStatusAndNavPadding)
}

public fun View.applyCutoutMargin() {
    applyMarginAndPaddingListener(CutoutSafeMarginAction::applyCutoutSafeMargin)
}

// Adds the other rect's side to every side of this rect that is positive.
internal fun Rect.plusInsets(other: Rect): Rect = Rect(
    if (left > 0) left + other.left else left,
    if (top > 0) top + other.top else top,
    if (right > 0) right + other.right else right,
    if (bottom > 0) bottom + other.bottom else bottom
)

private typealias PaddingInsetsListener = (
    view: View,
    insets: WindowInsetsCompat,
    initialPadding: Rect,
) -> Unit

private typealias CutoutInsetsListener = (
    view: View,
    cutout: Rect,
    safeArea: Rect,
    initialPadding: Rect,
    initialMargin: Rect,
) -> Unit

/**
 * Padding is captured once, before any insets arrive, so each dispatch adds insets to the original
 * value rather than to padding that already includes them.
 */
private fun View.applyPaddingListener(f: PaddingInsetsListener) {
    val initialPadding = Rect(
        paddingLeft,
        paddingTop,
        paddingRight,
        paddingBottom
    )
    ViewCompat.setOnApplyWindowInsetsListener(this) { view, insets ->
        f(view, insets, initialPadding)
        // Insets are returned unconsumed, so descendants still receive them.
        insets
    }
    requestInsetsWhenLaidOut(this)
}

private fun View.applyMarginAndPaddingListener(f: CutoutInsetsListener) {
    val initialPadding = Rect(
        paddingLeft,
        paddingTop,
        paddingRight,
        paddingBottom
    )
    // Layout params without margins give a zero initial margin on every side.
    val lp = layoutParams as? ViewGroup.MarginLayoutParams
    val initialMargin = Rect(
        lp?.leftMargin ?: 0,
        lp?.topMargin ?: 0,
        lp?.rightMargin ?: 0,
        lp?.bottomMargin ?: 0
    )
    ViewCompat.setOnApplyWindowInsetsListener(this) { view, insets ->
        val displayCutout = insets.displayCutout
        // With no cutout nothing is changed, and margins set by an earlier dispatch stay in place.
        if (displayCutout != null) {
            val safeArea = Rect(
                displayCutout.safeInsetLeft,
                displayCutout.safeInsetTop,
                displayCutout.safeInsetRight,
                displayCutout.safeInsetBottom
            )
            // The action runs once per cutout rectangle. Every call starts from the same
            // initialMargin and safe area, so CutoutSafeMarginAction sets identical margins for
            // each cutout the view overlaps.
            for (cutout in displayCutout.boundingRects) {
                f(view, cutout, safeArea, initialPadding, initialMargin)
            }
        }
        insets
    }
    requestInsetsWhenLaidOut(this)
}

private fun requestInsetsWhenLaidOut(view: View) {
    // A view that is already laid out can take insets now. Otherwise the request waits for the
    // first layout, so the view has a position and size.
    if (ViewCompat.isLaidOut(view)) {
        ViewCompat.requestApplyInsets(view)
    } else {
        view.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View?,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                if (v != null) {
                    // Removing the listener first makes it one-shot, so later layouts do not
                    // request insets again.
                    v.removeOnLayoutChangeListener(this)
                    ViewCompat.requestApplyInsets(v)
                }
            }
        })
    }
}

internal fun View.isOverlapping(rect: Rect, defaultValue: Boolean = false): Boolean {
    // The block never yields null, so defaultValue applies only when measuring throws. A view at
    // (0,100) sized 50x50 gives Rect(0,100,50,150), which meets cutout (0,90,100,120), so the
    // result is true.
    return executionCatching {
        val screenRect = getScreenRect()
        // A view placed at the screen origin counts as not overlapping.
        if (screenRect.left == 0 && screenRect.top == 0) {
            return@executionCatching false
        }
        return@executionCatching Rect.intersects(screenRect, rect)
    } ?: defaultValue
}

internal fun View.setViewMargins(left: Int, top: Int, right: Int, bottom: Int) {
    executionCatching {
        // Without margin-capable params the margins stay unchanged, but a layout is still
        // requested.
        val params = layoutParams as? ViewGroup.MarginLayoutParams
        params?.setMargins(left, top, right, bottom)
        requestLayout()
    }
}

internal fun View.setViewMarginsFromRect(rect: Rect) {
    setViewMargins(rect.left, rect.top, rect.right, rect.bottom)
}

internal fun View.getScreenRect(): Rect {
    val location = IntArray(2)
    getLocationOnScreen(location)
    val x = location[0]
    val y = location[1]
    // Uses the measured size, not the laid-out one. A view at (10,20) measuring 100x50 gives
    // Rect(10,20,110,70).
    return Rect(x, y, x + measuredWidth, y + measuredHeight)
}

internal fun View.getScreenLocation(): PointF {
    val location = IntArray(2)
    getLocationOnScreen(location)
    val x = location[0].toFloat()
    val y = location[1].toFloat()
    return PointF(x, y)
}

internal val View.size: ScreenSize2
    get() = ScreenSize2(width, height)

public fun View.setGone() {
    visibility = View.GONE
}

public fun View.setInvisible() {
    visibility = View.INVISIBLE
}

public fun View.setVisible() {
    visibility = View.VISIBLE
}

/**
 * Runs [block] and gives its result, or null when it threw: the exception is reported.
 */
internal inline fun <T> executionCatching(block: () -> T): T? = try {
    block()
} catch (e: Exception) {
    // Only Exception subclasses are caught, so Errors still propagate.
    ErrorReporting.report(e, emptyList())
    null
}
