package welvavik.sdkdevkit.android.adrenderer.internal.mraid

import android.app.Activity
import android.net.Uri
import android.webkit.WebView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import welvavik.sdkdevkit.android.adrenderer.Destroyable
import welvavik.sdkdevkit.android.adrenderer.internal.AdWebViewOptions
import welvavik.sdkdevkit.android.adrenderer.internal.ExternalLinkHandler

/**
 * value is the name passed to mraid.fireReady.
 */
internal enum class MraidPlacementType(val value: String) {
    Interstitial("interstitial")
}

/** The `mraid://` command urls (`open?url=...`, `close`) that the ad's `mraid.js` navigates to, as the WebView's client catches them. */
internal class MraidJsCommandUrlSource {
    /**
     * Up to 16 urls wait for the collector; tryEmit never blocks the WebView's thread, and a url
     * is dropped when the buffer is full or nothing collects.
     */
    private val _urls = MutableSharedFlow<String>(extraBufferCapacity = 16)
    val urls: SharedFlow<String> = _urls

    fun emit(url: String) {
        _urls.tryEmit(url)
    }
}

/** What [MraidActivity] needs from the ad it shows: its WebView, and whom to tell that it shows and that the user closes it. */
internal class MraidFullscreenController(
    val webView: WebView,
    val onShown: () -> Unit,
    val onClose: () -> Unit,
)

/**
 * An MRAID ad: its HTML loaded in a [MraidWebView] (with `mraid.js`), made ready for [placementType], then shown by
 * [MraidActivity] through [mraidFullscreenController]. The script's `open` opens the link and counts a click, `close`
 * closes the ad.
 */
internal open class MraidBaseAd(
    activity: Activity,
    private val adm: String,
    private val placementType: MraidPlacementType,
    private val onLoad: () -> Unit,
    private val onImpression: () -> Unit,
    private val onClick: () -> Unit,
    private val onError: () -> Unit,
    options: AdWebViewOptions,
) : Destroyable {

    /**
     * Main dispatcher, so commands are handled and JavaScript is evaluated on the main thread.
     */
    val scope = CoroutineScope(Dispatchers.Main)

    private val commands = MraidJsCommandUrlSource()
    private val webView = MraidWebView(activity, commands)
    private val externalLinkHandler = ExternalLinkHandler(activity)

    val mraidFullscreenController = MraidFullscreenController(webView, ::onShown, ::closeFullscreenAdRepresentation)

    init {
        // Collected from construction on, since a url emitted with no collector is lost.
        commands.urls.onEach(::onCommand).launchIn(scope)
    }

    suspend fun loadAndReadyMraid() {
        // fireReady is sent only after loadHtml reports success; onLoad follows it, and a failed
        // load reports onError instead.
        if (webView.loadHtml(adm)) {
            // With the only placement this reads mraid.fireReady('interstitial').
            webView.evaluateJavascript("mraid.fireReady('${placementType.value}')", null)
            onLoad()
        } else {
            onError()
        }
    }

    private fun onShown() {
        // The ad is told it is viewable before the impression is reported.
        webView.evaluateJavascript("mraid.setViewable(true)", null)
        onImpression()
    }

    private fun onCommand(url: String) {
        val uri = Uri.parse(url)
        when (uri.host) {
            "open" -> {
                // A click is counted even when the url parameter is missing.
                uri.getQueryParameter("url")?.let { externalLinkHandler(it) }
                onClick()
            }
            "close" -> closeFullscreenAdRepresentation()
        }
    }

    open fun closeFullscreenAdRepresentation() {
        // Nothing happens when no screen has been recorded.
        MraidActivityDataHolder.weakActivity?.finish()
    }

    override fun destroy() {
        // Stops command handling before the WebView is destroyed.
        scope.cancel()
        webView.destroy()
    }
}
