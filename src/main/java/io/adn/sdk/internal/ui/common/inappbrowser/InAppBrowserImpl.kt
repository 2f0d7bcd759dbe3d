/*
 * Adapts an InAppBrowserWebView to the publisher-facing AdnInAppBrowser. Navigation calls go
 * straight to the WebView, while WebView events come back through onEvent and are split between
 * the publisher listener, the tracker and the external link navigator. Calling release() ends the
 * session and destroys the WebView.
 */
package io.adn.sdk.internal.ui.common.inappbrowser

import io.adn.sdk.internal.common.utils.randomUUID
import io.adn.sdk.internal.data.service.ExternalLinkNavigator
import io.adn.sdk.publisher.inappbrowser.AdnInAppBrowser
import io.adn.sdk.publisher.inappbrowser.AdnInAppBrowserListener

/**
 * Implementation of AdnInAppBrowser that manages a WebView for in-app browsing.
 */
internal class InAppBrowserImpl(
    override val url: String,
    private val browserWebView: InAppBrowserWebView,
    private val browserTracker: InAppBrowserTracker,
    private val externalLinkNavigator: ExternalLinkNavigator
) : AdnInAppBrowser, InAppBrowserEventListener {

    override val uuid: String = randomUUID()

    override fun getView(): InAppBrowserWebView = browserWebView

    private var listener: AdnInAppBrowserListener? = null

    init {
        // Registering here routes the WebView's own LoadInitiated event, and its client's
        // callbacks, into onEvent from construction on.
        browserWebView.setEventListener(this)
    }

    override fun load() {
        // The WebView's loadUrl override emits LoadInitiated after starting the load, which
        // reaches onEvent and makes the tracker send browser_started.
        browserWebView.loadUrl(url)
    }

    override fun goBack() {
        browserWebView.goBack()
    }

    override fun goForward() {
        browserWebView.goForward()
    }

    override fun reload() {
        browserWebView.reload()
    }

    override fun canGoBack(): Boolean {
        return browserWebView.canGoBack()
    }

    override fun canGoForward(): Boolean {
        return browserWebView.canGoForward()
    }

    override fun setListener(listener: AdnInAppBrowserListener) {
        this.listener = listener
    }

    override fun release() {
        // The publisher listener is cleared first, so onEvent stops forwarding to it during
        // teardown, and browser_closed is sent while the WebView still exists.
        listener = null
        browserTracker.onBrowserClosed()
        browserWebView.destroy()
    }

    override fun onEvent(event: InAppBrowserEvent) {
        // A null URL reaches the publisher listener as an empty string but reaches the tracker as
        // null. Deep links bypass the WebView and go to the external navigator.
        when (event) {
            is InAppBrowserEvent.DeepLinkRequested -> externalLinkNavigator.openDeeplink(event.url)
            is InAppBrowserEvent.PageLoadStarted -> listener?.onPageStarted(event.url.orEmpty())
            is InAppBrowserEvent.PageLoadFinished -> {
                listener?.onPageFinished(event.url.orEmpty())
                browserTracker.onPageFinished(event.url)
            }

            is InAppBrowserEvent.LoadError -> {
                listener?.onPageError(event.url.orEmpty(), event.error)
                browserTracker.onPageLoadError(event.url)
            }

            is InAppBrowserEvent.LoadInitiated -> browserTracker.onBrowserStart(event.url)
            is InAppBrowserEvent.PageHistoryUpdated -> browserTracker.onPageHistoryUpdated(event.url)
        }
    }

}
