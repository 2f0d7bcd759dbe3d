/*
 * Lets WebView JavaScript report a click, passing its string argument, which may be null, to the
 * listener unchanged.
 */
package io.privonor.wave

import android.webkit.JavascriptInterface

class JsClickBridge(
    private val listener: StringCallback,
) {
    @JavascriptInterface
    fun onClick(isCarousel: String?) {
        listener.onResult(isCarousel)
    }
}
