/*
 * Wraps a WebView built on the application context and gives switches for zoom and scrolling,
 * JavaScript with DOM storage, file and content access, and media autoplay. HTML is loaded against
 * a fixed base URL, and scripts are injected through javascript: URLs only while the view is
 * visible. Touch events go to a GestureHandler, created on first need, which reports touch, click
 * and swipe callbacks. clearUserInteraction detaches that handler, and destroy tears down the
 * parent link, child views, client and gestures before calling the platform destroy.
 */
package io.adn.sdk.internal.ui.common.design.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import android.view.ViewGroup
import android.webkit.WebView

import androidx.webkit.WebViewClientCompat

import io.adn.sdk.internal.ui.common.model.ClickPosition

/**
 * Base URL passed to loadDataWithBaseURL, so relative references in HTML loaded through
 * loadHtmlContent resolve against it.
 */
internal const val DEFAULT_BASE_URL = "https://appassets.androidplatform.net"

private const val TAG = "WebView"

@SuppressLint("SetJavaScriptEnabled")
@Suppress("LeakingThis")
open class BaseWebView(context: Context) : WebView(context.applicationContext) {

    private var gestureHandler: GestureHandler? = null

    /**
     * One flag drives scrollbars, scroll-container status and zoom support together; the scrollbar
     * style is set to inside overlay either way.
     */
    fun setZoomEnabled(enabled: Boolean) {
        this.apply {
            scrollBarStyle = SCROLLBARS_INSIDE_OVERLAY
            isHorizontalScrollBarEnabled = enabled
            isVerticalScrollBarEnabled = enabled
            isScrollContainer = enabled
            settings.setSupportZoom(enabled)
        }
    }

    /**
     * DOM storage is tied to the same flag as JavaScript, so enabling one always enables the
     * other.
     */
    fun setJavaScriptEnabled(enabled: Boolean) {
        with(settings) {
            javaScriptEnabled = enabled
            domStorageEnabled = enabled
        }
    }

    fun setFileAndContentAccessEnabled(enabled: Boolean) {
        with(settings) {
            allowFileAccess = enabled
            allowContentAccess = enabled
        }
    }

    /**
     * Inverted on purpose: enabled = true lets media start without a user tap.
     */
    fun setAutoPlayMediaEnabled(enabled: Boolean) {
        settings.mediaPlaybackRequiresUserGesture = !enabled
    }

    fun loadHtmlContent(html: String) {
        loadDataWithDefaultBaseUrl(html)
    }

    fun loadUrlContent(url: String) {
        loadUrl(url)
    }

    /**
     * Anything thrown while loading is logged and not rethrown, so callers of loadHtmlContent
     * never see the exception.
     */
    private fun loadDataWithDefaultBaseUrl(data: String) {
        try {
            loadDataWithBaseURL(DEFAULT_BASE_URL, data, "text/html", "utf-8", null)
        } catch (exception: Throwable) {
            Log.e(TAG, exception.toString())
        }
    }

    /**
     * Calls made while the view is INVISIBLE or GONE are dropped, not queued.
     */
    fun sendJs(js: String) {
        if (this.visibility == VISIBLE) {
            Log.d(TAG, "js $js")
            loadUrl("javascript:$js")
        }
    }

    /**
     * The handler and touch listener are created once; later calls only replace the callbacks. The
     * listener returns false, so the WebView still handles every event itself, such as scrolling
     * and link taps.
     */
    fun observeUserInteraction(
        onTouch: () -> Unit,
        onClick: (ClickPosition) -> Unit,
        onSwipe: (Double) -> Unit,
    ) {
        if (gestureHandler == null) {
            val handler = GestureHandler(context)

            setOnTouchListener { _, event ->
                handler.onTouchEvent(event)
                false
            }
            gestureHandler = handler
        }

        gestureHandler?.setCallbacks(
            onTouch = onTouch,
            onClick = onClick,
            onSwipe = onSwipe,
        )
    }

    /**
     * After this, the next observeUserInteraction builds a fresh handler and listener.
     */
    fun clearUserInteraction() {
        gestureHandler?.clear()
        gestureHandler = null
        setOnTouchListener(null)
    }

    /**
     * Cleanup runs inside runCatching, so a failing step skips the rest of the cleanup but
     * super.destroy still runs; the plain WebViewClientCompat replaces any earlier client.
     */
    override fun destroy() {
        runCatching {
            (this.parent as? ViewGroup)?.removeView(this)
            this.removeAllViews()
            this.webViewClient = WebViewClientCompat()
            clearUserInteraction()
        }

        super.destroy()
    }
}
