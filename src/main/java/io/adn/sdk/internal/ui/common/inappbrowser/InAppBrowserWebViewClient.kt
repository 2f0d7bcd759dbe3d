/*
 * Turns WebView callbacks for one page into InAppBrowserEvent objects sent to an optional
 * listener. onPageStarted sets Started, onReceivedError sets Failed, and onPageFinished sets
 * Loaded only if the page did not fail and progress is complete. A failure therefore blocks the
 * finished event and any further error events until the next onPageStarted. Link clicks go through
 * shouldOverrideNavigation, which reports deep links instead of loading them.
 */
package io.adn.sdk.internal.ui.common.inappbrowser

import android.graphics.Bitmap
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import io.adn.sdk.internal.common.utils.analyzeUrl
import io.adn.sdk.publisher.inappbrowser.AdnWebViewError

private const val ERROR_PAGE_URL = "file:///android_asset/adn_error_page.html"

internal class InAppBrowserWebViewClient : WebViewClient() {

    private enum class NavigationState {
        None,
        Started,
        Failed,
        Loaded
    }

    /**
     * Null until setEventListener is called; every event is dropped while it is null.
     */
    private var eventListener: InAppBrowserEventListener? = null
    /**
     * Holds the URL last sent in PageHistoryUpdated, so repeated history updates for the same URL
     * emit nothing.
     */
    private var lastVisitedUrl: String? = null
    private var currentNavigationState: NavigationState = NavigationState.None

    fun setEventListener(listener: InAppBrowserEventListener?) {
        eventListener = listener
    }

    override fun onPageStarted(
        view: WebView?,
        url: String?,
        favicon: Bitmap?
    ) {
        super.onPageStarted(view, url, favicon)
        currentNavigationState = NavigationState.Started
        eventListener?.onEvent(
            InAppBrowserEvent.PageLoadStarted(url)
        )
    }

    override fun doUpdateVisitedHistory(
        view: WebView?,
        url: String?,
        isReload: Boolean
    ) {
        super.doUpdateVisitedHistory(view, url, isReload)

        // A reload of a URL that differs from lastVisitedUrl is ignored and leaves lastVisitedUrl
        // unchanged, so the next non-reload update for that URL still emits.
        if (lastVisitedUrl != url) {
            if (isReload) {
                return
            }

            lastVisitedUrl = url
            eventListener?.onEvent(
                InAppBrowserEvent.PageHistoryUpdated(url)
            )
        }
    }

    override fun onPageFinished(
        view: WebView?,
        url: String?
    ) {
        super.onPageFinished(view, url)

        // Requiring progress 100 skips finish callbacks reported while the page is still loading.
        if (currentNavigationState != NavigationState.Failed && view?.progress == 100) {
            currentNavigationState = NavigationState.Loaded
            eventListener?.onEvent(
                InAppBrowserEvent.PageLoadFinished(url)
            )
        }
    }

    @Deprecated(
        message = "Deprecated in Android API 23",
    )
    override fun onReceivedError(
        view: WebView?,
        errorCode: Int,
        description: String?,
        failingUrl: String?
    ) {
        super.onReceivedError(view, errorCode, description, failingUrl)
        if (currentNavigationState != NavigationState.Failed) {
            currentNavigationState = NavigationState.Failed
            eventListener?.onEvent(
                InAppBrowserEvent.LoadError(
                    url = failingUrl,
                    error = AdnWebViewError(
                        errorCode,
                        description
                    )
                )
            )
        }
    }

    override fun shouldOverrideUrlLoading(
        view: WebView?,
        request: WebResourceRequest?
    ): Boolean {
        // A null request or URL returns false, letting the WebView load it as usual.
        return request?.url?.toString()?.let {
            shouldOverrideNavigation(it)
        } ?: false
    }

    internal fun shouldOverrideNavigation(url: String): Boolean {
        val urlInfo = url.analyzeUrl()
        when {
            // An invalid URL returns true with no event, so the WebView drops it; a deep link
            // emits DeepLinkRequested and returns true; any other URL returns false and loads.
            urlInfo.isValid.not() -> return true
            urlInfo.isDeeplink -> eventListener?.onEvent(InAppBrowserEvent.DeepLinkRequested(url))
            else -> {}
        }
        return urlInfo.isDeeplink
    }

    private fun String.isValidWebUrl(): Boolean {
        return isNotEmpty() && this != ERROR_PAGE_URL
    }

    private fun WebView.showErrorPage() {
        loadUrl(ERROR_PAGE_URL)
    }
}
