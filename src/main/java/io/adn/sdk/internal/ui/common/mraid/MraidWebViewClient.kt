/*
 * Intercepts navigation and resource requests for an MRAID WebView. Navigations are never
 * followed: the hosts load-success and load-error report the load outcome, and other URIs become
 * debounced MraidWebViewEvent emissions. The first request ending in mraid.js is redirected to a
 * bundled asset through WebViewAssetLoader. Load outcomes pass through a one-shot latch, so only
 * the first success or failure reaches loadResult.
 */
package io.adn.sdk.internal.ui.common.mraid

import android.content.Context
import android.net.Uri
import android.util.Log
import android.webkit.RenderProcessGoneDetail
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import androidx.core.net.toUri
import androidx.webkit.WebViewAssetLoader
import androidx.webkit.WebViewClientCompat
import io.adn.sdk.internal.common.utils.DebouncedEventEmitter
import io.adn.sdk.internal.domain.error.AdError
import io.adn.sdk.internal.domain.error.AdException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

private const val TAG = "WebView"

private const val MRAID_JS_IDENTIFIER = "mraid.js"
private const val LOCAL_ASSET_MRAID_JS = "adn_mraid.js"

// Events with the same `MraidWebViewEvent.command` are debounced.
private const val EVENT_DEBOUNCE_MS = 500L

internal class MraidWebViewClient(
    context: Context,
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Main),
) : WebViewClientCompat() {

    /**
     * Latch set by notifyLoadComplete and never cleared, so every later outcome is dropped.
     */
    private var isLoadingCompleted: Boolean = false
    private var isMraidInjected: Boolean = false // To handle multiple mraid.js inclusion

    /**
     * When true, onPageFinished is ignored and success must arrive as a load-success URL sent by
     * the page.
     */
    private var awaitHtmlLoadEvent = false

    private val assetLoader = WebViewAssetLoader.Builder()
        .addPathHandler("/", WebViewAssetLoader.AssetsPathHandler(context.applicationContext))
        .build()

    /**
     * With no replay, a result emitted while nothing is collecting is not kept.
     */
    private val _loadResult = MutableSharedFlow<Result<Unit>>()
    val loadResult: SharedFlow<Result<Unit>> = _loadResult

    private val eventEmitter = DebouncedEventEmitter<MraidWebViewEvent>(scope, EVENT_DEBOUNCE_MS) { it.command }
    val event: SharedFlow<MraidWebViewEvent> = eventEmitter.event

    private fun emitEvent(event: MraidWebViewEvent) {
        eventEmitter.emit(event)
    }

    fun awaitHtmlLoadEvent(enabled: Boolean) {
        awaitHtmlLoadEvent = enabled
    }

    override fun shouldInterceptRequest(
        view: WebView,
        request: WebResourceRequest,
    ): WebResourceResponse? {
        // Any exception, and any URL outside the asset loader's domain, yields null, which lets
        // the WebView fetch the request itself.
        return runCatching {
            assetLoader.shouldInterceptRequest(request.resolveMraidJsPath())
        }.getOrNull()
    }

    override fun onPageFinished(view: WebView, url: String?) {
        super.onPageFinished(view, url)
        if (awaitHtmlLoadEvent) {
            return
        }
        onLoadSuccess()
    }

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        val url = request.url
        Log.d(TAG, "OverrideUrlLoading: $url")
        handleOverrideUrlLoading(url)
        // Returning true stops every navigation; the URL is only interpreted as a command.
        return true
    }

    override fun onRenderProcessGone(
        view: WebView,
        detail: RenderProcessGoneDetail,
    ): Boolean {
        // Returning true tells the system the app handled the renderer loss, so the app process is
        // not killed.
        onLoadFailure(AdException(AdError.WebviewLoadError))
        return true
    }

    @Deprecated("Deprecated in Android API 23")
    @Suppress("DEPRECATION")
    override fun onReceivedError(view: WebView, errorCode: Int, description: String?, failingUrl: String?) {
        super.onReceivedError(view, errorCode, description, failingUrl)
        onLoadFailure(AdException(AdError.WebviewLoadError, description))
    }

    private fun handleOverrideUrlLoading(uri: Uri) {
        when (uri.host) {
            "load-success" -> {
                onLoadSuccess()
                return
            }

            "load-error" -> {
                val description = runCatching {
                    uri.getQueryParameter("error")
                }.getOrNull()
                onLoadFailure(AdException(AdError.WebviewLoadError, description))
                return
            }
        }

        // Any other host is parsed as an MRAID event; URIs for which MraidWebViewEvent.from
        // returns null are dropped.
        MraidWebViewEvent.from(uri)?.run(::emitEvent)
    }

    private fun onLoadSuccess() {
        notifyLoadComplete(Result.success(Unit))
    }

    private fun onLoadFailure(exception: AdException) {
        notifyLoadComplete(Result.failure(exception))
    }

    private fun notifyLoadComplete(result: Result<Unit>) {
        if (isLoadingCompleted) return
        isLoadingCompleted = true

        // Emission runs in a coroutine because these WebView callbacks cannot suspend.
        scope.launch {
            _loadResult.emit(result)
        }
    }

    private fun WebResourceRequest.resolveMraidJsPath(): Uri {
        val urlStr = url.toString()
        // Example: the first request whose URL ends in mraid.js is rewritten to the asset loader
        // URL for adn_mraid.js under the assets root; a second mraid.js request keeps its own URL
        // and is fetched normally.
        return if (!isMraidInjected && urlStr.endsWith(MRAID_JS_IDENTIFIER)) {
            isMraidInjected = true
            "https://appassets.androidplatform.net/$LOCAL_ASSET_MRAID_JS".toUri()
        } else {
            return urlStr.toUri()
        }
    }
}
