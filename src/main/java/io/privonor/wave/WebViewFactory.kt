package io.privonor.wave

import android.content.Context
import android.graphics.Color
import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

internal object WebViewFactory {

    /**
     * Creates and configures a WebView with the given parameters.
     *
     * @param context The context to be used for the WebView.
     * @param client The WebViewClient to be set for the WebView.
     * @param transparent A flag indicating whether the WebView should be transparent or not.
     * @param chromeClient An optional custom WebChromeClient for the WebView.
     * @param view An optional existing WebView to configure. If null, a new WebView will be created.
     * @return The configured WebView.
     */
    fun createWebView(
        context: Context,
        client: WebViewClient,
        transparent: Boolean = true,
        chromeClient: WebChromeClient = SilentChromeClient(),
        view: WebView? = null
    ): WebView {
        // A passed-in view is reconfigured in place, so its client, chrome client and the settings
        // below are overwritten.
        val webView = view ?: WebView(context)
        webView.settings.apply {
            javaScriptEnabled = true
            databaseEnabled = true
            // Ad media can autoplay without a tap.
            mediaPlaybackRequiresUserGesture = false
            // Cached content is used even if stale; the network is hit only on a cache miss.
            cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
        }
        webView.isScrollContainer = false
        webView.isVerticalScrollBarEnabled = false
        webView.isHorizontalScrollBarEnabled = false
        webView.webViewClient = client
        webView.webChromeClient = chromeClient
        // When not transparent, the WebView keeps its default background.
        if (transparent) {
            webView.setBackgroundColor(Color.TRANSPARENT)
        }
        return webView
    }

    /**
     * Custom WebChromeClient that silences console messages.
     */
    class SilentChromeClient : WebChromeClient() {
        override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
            // Returning true stops WebView from logging the message itself.
            return true  // Returning true indicates that the message has been handled.
        }
    }
}
