package io.privonor.wave

import android.content.res.Resources
import android.graphics.Rect
import android.graphics.RectF
import kotlin.math.roundToInt

/**
 * System metrics are fetched once, on first use, and that same object is reused afterwards.
 */
private val displayMetricsLazy = lazy { Resources.getSystem().displayMetrics }
private val displayMetrics by displayMetricsLazy

/**
 * Converts given dp value to pixels using the display metrics from the system.
 *
 * @return Number of pixels of given DP value
 */
fun Number.dpToPx() = (toFloat() * displayMetrics.density).roundToInt()

/**
 * Converts given pixel value to dp using the display metrics from system.
 *
 * @return Number of DP for given given pixel value.
 */
fun Number.pxToDp() = toFloat() / displayMetrics.density

fun screenRect(): Rect {
    val displayMetrics = displayMetrics
    return Rect(
        0,
        0,
        displayMetrics.widthPixels,
        displayMetrics.heightPixels
    )
}

/**
 * The result is in dp, not pixels: 1080 px wide at density 2.625 gives about 411.4.
 */
fun screenRectF(): RectF = screenRect().run {
    RectF(
        0f,
        0f,
        right.pxToDp(),
        bottom.pxToDp()
    )
}
