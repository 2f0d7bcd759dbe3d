package io.privonor.wave

import android.content.Context
import android.webkit.WebView

/**
 * The geometry that the MRAID script is given, in density-independent pixels:
 * the screen and the WebView's place on it.
 */
internal class JsBridge(context: Context, screenSize: ScreenSize2, webView: WebView) {
    /**
     * A density of zero or less falls back to 1, so the divisions never divide by zero.
     */
    private val density = context.resources.displayMetrics.density.takeIf { it > 0f } ?: 1f

    val screenWidth = (screenSize.width / density).toInt()
    val screenHeight = (screenSize.height / density).toInt()
    val x: Int
    val y: Int
    /**
     * Sizes truncate: 1081 px at density 2.625 gives 411 dp.
     */
    val width = (webView.width / density).toInt()
    val height = (webView.height / density).toInt()

    init {
        val location = webView.getScreenLocation()
        x = (location.x / density).toInt()
        y = (location.y / density).toInt()
    }
}
