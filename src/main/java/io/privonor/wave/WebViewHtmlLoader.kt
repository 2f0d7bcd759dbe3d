/*
 * A deferred action that creates a WebView for the MRAID view, routes its touches to the listener
 * and loads the ad HTML. It then stores the WebView as the view's loaded state and attaches it to
 * the container. Any exception during these steps is reported as an UnknownException instead of
 * propagating.
 */
package io.privonor.wave

import android.view.MotionEvent
import android.view.View

internal class WebViewHtmlLoader(private val mraid: MraidView, private val html: String) : () -> Unit {
    override fun invoke() {
        loadHtml()
    }

    fun loadHtml() {
        try {
            val webView = WebViewFactory.createWebView(mraid.context, mraid.webViewClient)
            webView.setOnTouchListener { view, event -> forwardTouch(view, event) }
            // Relative URLs in the HTML resolve against this fixed base URL.
            webView.loadDataWithBaseURL("https://mraid.sdk.example", html, "text/html", "UTF-8", null)
            mraid.state = MraidView.ViewState.LoadedState(webView)
            mraid.attachToContainer()
        } catch (exception: Exception) {
            mraid.reportFailure(MraidView.MraidException.UnknownException(exception))
        }
    }

    // Passes the touch on to the listener's handler without consuming it.
    private fun forwardTouch(view: View, event: MotionEvent): Boolean {
        mraid.listener?.touchListener()?.onTouch(view, event)
        return false
    }
}
