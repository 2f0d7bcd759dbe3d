/*
 * Sends post-click tracking events for one in-app browser session to the given tracking URLs. Each
 * event is tagged with the session index, the current page index, a URL and the milliseconds since
 * this tracker was created. Page changes count only once the initial page has finished.
 */
package io.adn.sdk.internal.ui.common.inappbrowser

import io.adn.sdk.internal.domain.model.ad.PostClickData
import io.adn.sdk.internal.domain.repository.NativeAdTracker

internal class InAppBrowserTracker(
    private val sessionIndex: Int,
    private val trackingUrls: List<String>,
    private val adTracker: NativeAdTracker
) {

    private var isInitialPageLoaded =
        false // Set once the initial page has finished; history updates are tracked only after that
    private var currentPageIndex = 0 // Counts page history updates
    private val sessionStartTime = System.currentTimeMillis()
    private var lastVisitedUrl: String? = null

    fun onBrowserStart(url: String?) {
        sendTrackingEvent(url, "browser_started")
        lastVisitedUrl = url
    }

    fun onPageFinished(url: String?) {
        if (!isInitialPageLoaded) {
            isInitialPageLoaded = true
            sendTrackingEvent(url, "browser_loaded")
        }
    }

    fun onPageHistoryUpdated(url: String?) {
        if (isInitialPageLoaded.not()) return
        // Example: browser_started and browser_loaded report pageIndex 0, the first page_changed
        // after that reports 1, and the next reports 2.
        currentPageIndex++
        sendTrackingEvent(url, "page_changed")
        lastVisitedUrl = url
    }

    fun onPageLoadError(url: String?) {
        sendTrackingEvent(url, "page_view_load_error")
    }

    fun onBrowserClosed() {
        // Reports the URL from the last start or history update, not from page-finished or error
        // events.
        sendTrackingEvent(lastVisitedUrl, "browser_closed")
    }

    /**
     * Errors from trackPostClick are caught by runCatching and discarded, so a tracking failure
     * does not reach the caller. Example: if the tracker is created at 1000 ms and the event
     * occurs at 4500 ms, timeSpent is 3500.
     */
    private fun sendTrackingEvent(url: String?, eventName: String) = runCatching {
        adTracker.trackPostClick(
            trackingUrls, PostClickData(
                name = eventName,
                sessionIndex = sessionIndex,
                pageIndex = currentPageIndex,
                url = url,
                timeSpent = System.currentTimeMillis() - sessionStartTime
            )
        )
    }
}
