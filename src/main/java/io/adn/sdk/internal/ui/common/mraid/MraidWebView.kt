/*
 * Hosts MRAID ad content in a WebView set up for scripted, non-zoomable, transparent rendering,
 * and hands navigation handling to an MraidWebViewClient. Callers collect event() for bridge
 * commands and call load, which suspends on the main thread until the client reports the first
 * load outcome.
 */
package io.adn.sdk.internal.ui.common.mraid

import android.content.Context
import android.graphics.Color
import android.webkit.WebView
import io.adn.sdk.internal.common.utils.isHttpUrl
import io.adn.sdk.internal.common.utils.isLocalFileUrl
import io.adn.sdk.internal.ui.common.design.view.BaseWebView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first

internal class MraidWebView(context: Context) : BaseWebView(context) {

    private val mraidWebViewClient = MraidWebViewClient(context)

    init {
        initializeWebView()
    }

    private fun initializeWebView() {
        WebView.setWebContentsDebuggingEnabled(false)

        setJavaScriptEnabled(true)
        setZoomEnabled(false)
        setFileAndContentAccessEnabled(false)
        setAutoPlayMediaEnabled(true)
        setBackgroundColor(Color.TRANSPARENT)
        setWebViewClient(mraidWebViewClient)
    }

    fun event(): SharedFlow<MraidWebViewEvent> = mraidWebViewClient.event

    /**
     * The await flag is set before loading so the client already knows whether onPageFinished
     * counts as success; the call returns whichever success or failure the client emits first.
     */
    suspend fun load(content: String, awaitHtmlLoadEvent: Boolean): Result<Unit> = withContext(Dispatchers.Main) {
        mraidWebViewClient.awaitHtmlLoadEvent(awaitHtmlLoadEvent)

        if (content.isHttpUrl || content.isLocalFileUrl) {
            loadUrlContent(content)
        } else {
            loadHtmlContent(content)
        }

        mraidWebViewClient.loadResult.filterNotNull().first()
    }
}
