/*
 * Converts between dp and pixels; toInt truncates, so 3 dp at density 1.5 gives 4 px.
 */
package welvavik.sdkdevkit.android.adrenderer.internal

internal inline fun dpToPx(dp: Int, density: Float): Int = (dp * density).toInt()

internal inline fun pxToDp(px: Int, density: Float): Int = (px / density).toInt()
