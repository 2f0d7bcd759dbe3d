/*
 * Configures a WebView with JavaScript, DOM storage and a wide viewport, and forwards its load
 * events to a single InAppBrowserEventListener. That listener is also handed to the client
 * delegate, so both report to the same receiver.
 */
package io.adn.sdk.internal.ui.common.inappbrowser

import android.content.Context
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * WebView for the in-app browser.
 * Enables JavaScript, DOM storage and wide viewport, and reports load events to its listener.
 */
internal class InAppBrowserWebView(context: Context) : WebView(context) {

    private var eventListener: InAppBrowserEventListener? = null
    private val webViewClientDelegate = InAppBrowserWebViewClient()

    init {
        configureWebView()
    }

    private fun configureWebView() {
        settings.apply {
            javaScriptEnabled = true

            domStorageEnabled = true

            loadWithOverviewMode = true
            useWideViewPort = true

            // Allows media to play without requiring a user gesture
            mediaPlaybackRequiresUserGesture = false
        }

        webViewClient = webViewClientDelegate

        webChromeClient = WebChromeClient()
    }


    fun setEventListener(listener: InAppBrowserEventListener) {
        this.eventListener = listener
        webViewClientDelegate.setEventListener(listener)
    }

    override fun loadUrl(url: String) {
        super.loadUrl(url)
        // Only this one-argument loadUrl emits LoadInitiated, and only after super.loadUrl
        // returns. The overload that takes headers is not overridden.
        eventListener?.onEvent(InAppBrowserEvent.LoadInitiated(url))
    }

    override fun destroy() {
        runCatching {
            stopLoading()
            // Replacing the client detaches the delegate from further callbacks. Any exception in
            // these steps is discarded and skips the steps after it.
            webViewClient = WebViewClient()
            removeAllViews()
            eventListener = null
            super.destroy()
        }
    }

}
