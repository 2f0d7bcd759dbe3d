/*
 * Loads an HTML ad creative into a WebView and moves it through the MRAID display lifecycle.
 * Loading starts when the object is built: on the io executor the content, or the document behind
 * its wrapper url, is fetched, an mraid.js script tag is injected and the post-processors run,
 * then the result or error is posted to the UI executor. The state field tracks progress from idle
 * through loading, loaded, on-screen and shown, or to failed. show and render attach the WebView
 * to a container, and once onPageFinished flushes taskQueue the view is marked shown and handed to
 * the listener. The embedded WebViewClient turns mraid: urls, store links and tapped links into
 * listener calls.
 */
package io.privonor.wave

import android.content.Context
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.RenderProcessGoneDetail
import android.webkit.URLUtil
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import io.privonor.wave.ActivityLauncher.Companion.isPlayStoreUri
import io.privonor.wave.dsp.domain.fullscreen.FullscreenAd
import io.privonor.wave.threading.ioExecutor
import io.privonor.wave.threading.uiExecutor
import java.io.InputStream

/**
 * timeoutMillis, when non-null, limits how long render waits for the shown state; null turns the
 * check off.
 */
internal class MraidView(
    internal val context: Context,
    private val privonorFileDownloader: MediaCache,
    internal val adId: String,
    internal val adType: FullscreenAd.ViewType,
    private val content: String,
    internal val htmlPostProcessors: List<HTMLPostProcessor>,
    private val timeoutMillis: Long?,
) {

    /**
     * Holds the wrapper url found by parseWrapperUrl. It is set only when a url was found, so
     * content without a wrapper is parsed again on every load.
     */
    private var cachedHtml: String? = null
    /**
     * Holds callbacks until onPageFinished flushes them.
     */
    internal val taskQueue: DeferredCallbacks by lazy { DeferredCallbacks() }
    /**
     * Checks with as? LoadedState also match OnScreenState and ShownState, because ShownState
     * extends OnScreenState, which extends LoadedState.
     */
    internal var state: ViewState = ViewState.IdleState
    /**
     * Set by show or render and cleared by destroyWebView; while it is null, attachToContainer
     * does nothing.
     */
    private var container: FrameLayout? = null
    internal var listener: MraidListener? = null

    init {
        uiExecutor { loadMraid() }
    }

    fun onResume() {
        (state as? ViewState.LoadedState)?.let { it.webView.onResume() }
    }

    fun onPause() {
        (state as? ViewState.LoadedState)?.let { it.webView.onPause() }
    }

    /**
     * Only an idle view starts loading; any other state returns at once. This is why show resets a
     * failed view to idle first.
     */
    internal fun loadMraid() {
        if (state != ViewState.IdleState) return
        state = ViewState.LoadingState

        // Parsing, a possible download and injection run off the UI thread. Each stage keeps the
        // first failure, and later stages only pass it on.
        ioExecutor {
            val result = parseHtml()
                .fold(
                    onSuccess = { HtmlInjector.injectScript(it, "mraid.js", "privonor-mraid-js") },
                    onFailure = { Result.failure<String>(it) },
                )
                .mapFailure { MraidException.ScriptInjectionException(it) }
                .let { mraidScript ->
                    htmlPostProcessors.fold(mraidScript) { acc, processor ->
                        acc.fold(
                            onSuccess = { html ->
                                val transformed = runCatching { processor.transform(html).getOrThrow() }
                                val error = transformed.exceptionOrNull()
                                when {
                                    // Example with processors A (essential) and B (not essential):
                                    // if B fails, A's html goes on unchanged with a warning. If A
                                    // fails, the chain becomes a PostProcessorException, and B's
                                    // onFailure branch only forwards it.
                                    error == null -> transformed
                                    // A thrown exception and a returned failure both reach this
                                    // branch, since runCatching wraps getOrThrow.
                                    !processor.essential -> {
                                        Logger.w(
                                            LogCategory.MRAID,
                                            "Non-essential MRAID post-processor '${processor.name}' failed; ignoring.",
                                            error,
                                            "Name" to processor.name,
                                            LogKeys.AdId to adId,
                                            LogKeys.ContentType to adType,
                                        )
                                        Result.success(html)
                                    }
                                    else -> Result.failure<String>(MraidException.PostProcessorException(processor.name))
                                }
                            },
                            onFailure = { Result.failure<String>(it) },
                        )
                    }
                }

            result.onSuccess { html ->
                uiExecutor(WebViewHtmlLoader(this, html))
            }.onFailure { error ->
                uiExecutor(ErrorDispatcher(this, error))
            }
        }
    }

    /**
     * Returns content itself when no wrapper url is found, the downloaded file for an http or
     * https wrapper url, and an InvalidWrapperException for any other url or a parse failure.
     */
    internal fun parseHtml(): Result<String> {
        Logger.d(LogCategory.MRAID, "Parsing MRAID html", LogKeys.AdId to adId, LogKeys.ContentType to adType)

        return try {
            // If the content is a wrapper, the actual html is loaded from its url
            parseWrapperUrl()
                .mapFailure { MraidException.InvalidWrapperException("Unknown", it) }
                .fold(
                    onSuccess = { wrapperUrl ->
                        when {
                            wrapperUrl == null -> Result.success(content)
                            URLUtil.isNetworkUrl(wrapperUrl) ->
                                privonorFileDownloader.getOrLoadFile(wrapperUrl).mapFailure { MraidException.WrapperLoadException(it) }
                            else -> Result.failure<String>(
                                MraidException.InvalidWrapperException("Invalid html wrapper element provided")
                            )
                        }
                    },
                    onFailure = { Result.failure<String>(it) },
                )
        } catch (e: Exception) {
            // Anything thrown while parsing or fetching becomes a failed Result instead of
            // escaping into the io executor.
            Result.failure(MraidException.InvalidWrapperException("Unknown", e))
        }
    }

    // The wrapper url is parsed once and kept for later loads
    private fun parseWrapperUrl(): Result<String?> {
        // A cached url skips parsing; a null result is never cached.
        cachedHtml?.let { return Result.success(it) }
        return content.parseHtmlWrapperUrlOrNull().onSuccess {
            if (it != null) {
                cachedHtml = it
            }
        }
    }

    /**
     * Only a loaded view is moved: it is added hidden at full size and becomes OnScreen, so a
     * second call finds OnScreen and adds nothing. Idle, loading and failed views wait for a later
     * call.
     */
    internal fun attachToContainer() {
        if (container == null) return

        when (val state = state) {
            is ViewState.OnScreenState -> { /* Do nothing */ }
            is ViewState.LoadedState -> {
                state.webView.setInvisible()
                container?.addFullSize(state.webView)
                this.state = ViewState.OnScreenState(state.webView)
            }
            else -> { /* do nothing */ }
        }
    }

    /**
     * On a failed view, show clears the failure and starts a fresh load. Otherwise it attaches
     * whatever is ready now.
     */
    fun show(container: FrameLayout) {
        this.container = container
        when (state) {
            is ViewState.FailedState -> {
                state = ViewState.IdleState
                loadMraid()
            }
            else -> attachToContainer()
        }
    }

    fun render(container: FrameLayout, screenSize: ScreenSize2, listener: MraidView.MraidListener) {
        this.listener = listener
        // A container already set by show takes precedence over the one passed here.
        this.container = this.container ?: container

        // A failed view reports straight to the listener and skips the timeout and shown steps.
        when (val state = state) {
            is ViewState.FailedState -> {
                listener.onError(state.exception)
                return
            }
            else -> attachToContainer()
        }

        (state as? ViewState.OnScreenState)?.let {
            // Also true for ShownState. A WebView already on screen is made visible and resumed at
            // once.
            it.webView.setVisible()
            onResume()
        }

        // Example: with timeoutMillis 3000, if the state is still OnScreen three seconds later,
        // reportFailure sends a StateTimeoutException reading "Timeout while in OnScreen state".
        // Reaching Shown first makes the check do nothing.
        timeoutMillis?.let { timeoutMillis ->
            uiExecutor(timeoutMillis) {
                val currentState = state
                if (currentState !is ViewState.ShownState) {
                    reportFailure(MraidException.StateTimeoutException(currentState.name))
                }
            }
        }

        // runs once the page has finished loading and the queued callbacks are flushed
        taskQueue.runOrQueue {
            (state as? ViewState.LoadedState)?.let { loadedState ->
                val webView = loadedState.webView
                // The state becomes Shown before the scripts run. This still lets evaluateScript
                // act, since Shown is a LoadedState.
                state = ViewState.ShownState(webView)
                webView.setVisible()
                onResume()
                evaluateScript(MraidActions.viewableScript(true))
                evaluateScript(MraidActions.placementScript(PlacementType.DEFAULT))
                evaluateScript(MraidActions.featuresScript(false, false, false, false, false))
                // The bridge is tied to this WebView and to the screen size passed to render.
                evaluateScript(MraidActions.bridgeScript(JsBridge(context, screenSize, webView)))
                listener.onWebViewReady(webView)
            }
        }
    }

    /**
     * Sends the script as a javascript: url. Outside the loaded states, the script is dropped
     * without notice.
     */
    internal fun evaluateScript(script: String) {
        (state as? ViewState.LoadedState)?.let { loadedState ->
            loadedState.webView.loadUrl("javascript:$script")
        }
    }

    /**
     * Removes the WebView from its parent before destroying it, then resets to Idle so loadMraid
     * can run again. The report methods overwrite this Idle with FailedState right after.
     */
    fun destroyWebView() {
        (state as? ViewState.LoadedState)?.let {
            (it.webView.parent as? ViewGroup)?.removeView(it.webView)
            it.webView.removeAllViews()
            it.webView.destroy()
        }
        container = null
        state = ViewState.IdleState
    }

    internal val webViewClient: WebViewClient = object : WebViewClient() {

        // Returning true tells the WebView the app handled the renderer loss, so the app process
        // is not ended. The view is then torn down and marked failed.
        override fun onRenderProcessGone(view: WebView, detail: RenderProcessGoneDetail?): Boolean {
            reportException(PrivonorException("WebView renderer was terminated, crashed: ${detail?.didCrash()}"))
            return true
        }

        // Returning true keeps the WebView from navigating; with no url the default handling
        // applies.
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest?): Boolean {
            return request?.url?.let { url ->
                handleUrl(url, request.hasGesture())
            } ?: super.shouldOverrideUrlLoading(view, request)
        }

        // The string variant carries no gesture flag, so these navigations count as untapped.
        override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
            return if (url.isNullOrEmpty()) {
                super.shouldOverrideUrlLoading(view, url)
            } else {
                val uri = Uri.parse(url)
                handleUrl(uri, false)
            }
        }

        private fun handleUrl(uri: Uri, hasGesture: Boolean): Boolean {
            Logger.d(LogCategory.WebView, "WebView called for loading a url", LogKeys.AdId to adId, LogKeys.ContentType to adType, LogKeys.URL to uri.toString())
            return when {
                uri.scheme == "mraid" -> {
                    uri.host?.let {
                        when (val command = MraidCommand.fromMethod(it)) {
                            MraidCommand.OPEN -> {
                                Logger.d(LogCategory.WebView, "WebView called MRAID open method", LogKeys.AdId to adId, LogKeys.ContentType to adType, LogKeys.URL to uri.toString())
                                listener?.onUrlOpen(uri.queryParamsMap()["url"])
                            }
                            MraidCommand.CLOSE -> {
                                Logger.d(LogCategory.WebView, "WebView called MRAID close method", LogKeys.AdId to adId, LogKeys.ContentType to adType)
                                listener?.close()
                            }
                            else -> {
                                Logger.e(LogCategory.WebView, "Unsupported MRAID method was called", "Method" to it, LogKeys.AdId to adId, LogKeys.ContentType to adType)
                            }
                        }
                        // Every mraid: command that has a host, supported or not, is followed by
                        // commandScript for that method name.
                        evaluateScript(MraidActions.commandScript(it))
                    }
                    // mraid: urls are consumed even without a host, so they never load in the
                    // WebView.
                    true
                }
                uri.isPlayStoreUri() -> {
                    Logger.d(LogCategory.WebView, "WebView called market url", LogKeys.AdId to adId, LogKeys.ContentType to adType, LogKeys.URL to uri.toString())
                    listener?.onUrlOpen(uri.toString())
                    true
                }
                hasGesture -> {
                    Logger.d(LogCategory.WebView, "WebView called url with gesture.", LogKeys.AdId to adId, LogKeys.ContentType to adType, LogKeys.URL to uri.toString())
                    listener?.onUrlOpen(uri.toString())
                    true
                }
                else -> false
            }
        }

        override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
            Logger.d(LogCategory.WebView, "WebView onReceivedHttpError was called", LogKeys.AdId to adId, LogKeys.ContentType to adType, LogKeys.URL to request?.url.toString())
        }

        override fun shouldInterceptRequest(
            view: WebView?,
            request: WebResourceRequest?,
        ): WebResourceResponse? {
            // This callback runs on a background thread, which is why the asset error below is
            // posted to the UI executor.
            val url = request?.url ?: return super.shouldInterceptRequest(view, request)
            Logger.d(LogCategory.WebView, "WebView shouldInterceptRequest was called", LogKeys.AdId to adId, LogKeys.ContentType to adType, LogKeys.URL to url.toString())
            return when {
                // Any request whose last path segment is mraid.js, in any letter case and from any
                // host, is served from the bundled privonor/mraid.js asset.
                url.lastPathSegment?.lowercase() == "mraid.js" -> {
                    Logger.d(LogCategory.WebView, "Intercepting MRAID script src call", LogKeys.AdId to adId, LogKeys.ContentType to adType)
                    var response: InputStream? = null
                    try {
                        response = context.assets.open("privonor/mraid.js")
                    } catch (e: Exception) {
                        uiExecutor(DisplayErrorReporter(this@MraidView, e))
                    }
                    // If the asset could not be opened, the request falls through to normal
                    // loading after the error is reported.
                    response?.let { WebResourceResponse("application/javascript", "UTF-8", it) } ?: super.shouldInterceptRequest(view, request)
                }
                else -> super.shouldInterceptRequest(view, request)
            }
        }

        // Order matters here. The setup script is sent, the WebView is paused until render resumes
        // it, and only then do queued callbacks such as render's shown step run.
        override fun onPageFinished(view: WebView?, url: String?) {
            Logger.d(LogCategory.WebView, "WebView onPageFinished was called", LogKeys.AdId to adId, LogKeys.ContentType to adType)
            evaluateScript(MraidActions.setupScript())
            onPause()
            taskQueue.flush()
            super.onPageFinished(view, url)
        }
    }

    /**
     * Tears down the WebView, then leaves the view in FailedState. A later render then reports the
     * same error, and show reloads.
     */
    internal fun reportException(throwable: Exception) {
        destroyWebView()
        val loadException = LoadException.ThrowableLoadException(throwable)
        state = ViewState.FailedState(loadException)
        listener?.onError(loadException)
    }

    /**
     * Same as reportException, but the MraidException stays typed inside WrappedLoadException.
     */
    internal fun reportFailure(exception: MraidException) {
        destroyWebView()
        val loadException = LoadException.WrappedLoadException(exception)
        state = ViewState.FailedState(loadException)
        listener?.onError(loadException)
    }

    sealed class MraidException(message: String? = null, cause: Throwable? = null) : Exception(message, cause) {
        class ParseFailedException(cause: Throwable) : MraidException(cause = cause)
        class WrapperLoadException(cause: Throwable) : MraidException(cause = cause)
        class InvalidWrapperException(message: String? = null, cause: Throwable? = null) : MraidException(message, cause)
        class PostProcessorException(private val name: String, cause: Throwable? = null) : MraidException(cause = cause)
        class StateTimeoutException(currentState: String) : MraidException("Timeout while in $currentState state")
        class ScriptInjectionException(cause: Throwable) : MraidException(cause = cause)
        class UnknownException(cause: Throwable) : MraidException(cause = cause)
    }

    /**
     * The error passed to MraidListener.onError holds either a typed MraidException or any other
     * throwable.
     */
    sealed class LoadException(cause: Throwable) : Exception(cause) {
        class WrappedLoadException(override val cause: MraidException) : LoadException(cause)
        class ThrowableLoadException(cause: Throwable) : LoadException(cause)
    }

    interface MraidListener {
        fun touchListener(): View.OnTouchListener?
        fun onWebViewReady(webView: WebView)
        fun onError(error: LoadException)
        fun onUrlOpen(url: String?)
        fun close()
    }

    /**
     * The name feeds the timeout message. Loaded, OnScreen and Shown share one WebView through
     * inheritance.
     */
    internal sealed class ViewState(val name: String) {
        data object IdleState : ViewState("Idle") {
            override fun toString(): String = "Idle"
        }
        data object LoadingState : ViewState("Loading") {
            override fun toString(): String = "Loading"
        }
        open class LoadedState(val webView: WebView, name: String = "Loaded") : ViewState(name)
        open class OnScreenState(webView: WebView, name: String = "OnScreen") : LoadedState(webView, name)
        class ShownState(webView: WebView) : OnScreenState(webView, "Shown")
        open class FailedState(val exception: LoadException) : ViewState("Failed")
    }

    /**
     * essential decides whether a failed transform stops the load or is logged and skipped.
     */
    data class HTMLPostProcessor(
        val name: String,
        val essential: Boolean,
        val transform: (String) -> Result<String>,
    )

    companion object Holder
}
