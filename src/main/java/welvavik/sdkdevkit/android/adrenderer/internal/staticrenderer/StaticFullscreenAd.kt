package welvavik.sdkdevkit.android.adrenderer.internal.staticrenderer

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import java.lang.ref.WeakReference
import kotlin.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import welvavik.sdkdevkit.android.adrenderer.FullscreenAd
import welvavik.sdkdevkit.android.adrenderer.internal.AdWebViewOptions
import welvavik.sdkdevkit.android.adrenderer.internal.BaseWebView
import welvavik.sdkdevkit.android.adrenderer.internal.ExternalLinkHandler
import welvavik.sdkdevkit.android.adrenderer.internal.loadDataWithDefaultBaseUrl
import welvavik.sdkdevkit.android.adrenderer.internal.ui.AdWebViewScreen

/**
 * Hides the implementation type behind FullscreenAd.
 */
internal fun StaticFullscreenAd(
    activity: Activity,
    adm: String,
    listener: FullscreenAd.Listener?
): FullscreenAd<FullscreenAd.Listener, AdWebViewOptions> = StaticFullscreenAdImpl(activity, adm, listener)

/** The static ad's WebView: scripts run, navigation stays in the ad and a tap on an outside link is a click-through. */
internal class StaticWebView(context: Context, private val client: WebViewClientImpl) : BaseWebView(context) {

    init {
        webViewClient = client
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
    }

    /** Loads [html] and waits until the page has loaded (true) or failed for good (false). */
    suspend fun loadHtml(html: String): Boolean {
        loadDataWithDefaultBaseUrl(html)
        // Waits for the first moment either flag is set; the result is true only if the page has
        // loaded and no error is set at that moment.
        val (loaded, error) = client.isLoaded.combine(client.hasUnrecoverableError) { l, e -> l to e }
            .first { it.first || it.second }
        return loaded && !error
    }
}

/** A static HTML ad: loaded in a [StaticWebView], shown by [StaticAdActivity] in the ad screen with its countdown close button. */
internal class StaticFullscreenAdImpl(
    private val activity: Activity,
    private val adm: String,
    override var listener: FullscreenAd.Listener?
) : FullscreenAd<FullscreenAd.Listener, AdWebViewOptions> {

    /**
     * Main dispatcher, so listener callbacks and WebView calls happen on the main thread.
     */
    private val scope = CoroutineScope(Dispatchers.Main)
    private val client = WebViewClientImpl(scope, ExternalLinkHandler(activity))
    val webView = StaticWebView(activity, client)
    private var loaded = false

    init {
        // Click forwarding runs from construction until destroy cancels scope.
        client.clickthroughEvent.onEach { listener?.onClick() }.launchIn(scope)
    }

    override fun load(timeout: Duration) {
        scope.launch {
            // On timeout only the wait is cancelled; the WebView keeps the page it started
            // loading. Null is the timeout, false a failed load.
            when (withTimeoutOrNull(timeout) { webView.loadHtml(adm) }) {
                null -> listener?.onLoadTimeout()
                true -> {
                    loaded = true
                    listener?.onLoad()
                }
                false -> listener?.onLoadError()
            }
        }
    }

    override fun show(options: AdWebViewOptions) {
        // Fails with onShowError until a load has succeeded or when the screen can't be started.
        if (loaded && StaticAdActivity.show(this, activity, options)) listener?.onShow() else listener?.onShowError()
    }

    fun close() {
        // Finishes the screen, then reports onComplete and onHide in that order.
        StaticAdActivity.screen?.get()?.finish()
        listener?.onComplete()
        listener?.onHide()
    }

    override fun destroy() {
        scope.cancel()
        webView.destroy()
    }
}

/** The static ad's screen: its WebView in [AdWebViewScreen]; showing it is the ad's impression. */
internal class StaticAdActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Held weakly: null when the ad is gone or was never shown, and the screen closes itself.
        val ad = shown?.get()
        if (ad == null) {
            finish()
            return
        }
        // Weak, so that the companion doesn't keep a finished screen alive.
        screen = WeakReference(this)
        setContent { AdWebViewScreen(ad.webView, options.closeDelaySeconds, ad::close, options.AdWebViewRenderer) }
        ad.listener?.onImpression()
    }

    companion object {
        private var shown: WeakReference<StaticFullscreenAdImpl>? = null
        /**
         * Options and ad are kept in the companion because the intent carries neither; each show
         * replaces them.
         */
        private var options = AdWebViewOptions()
        var screen: WeakReference<Activity>? = null

        fun show(ad: StaticFullscreenAdImpl, activity: Activity, options: AdWebViewOptions): Boolean {
            shown = WeakReference(ad)
            this.options = options
            return try {
                activity.startActivity(Intent(activity, StaticAdActivity::class.java))
                true
            } catch (e: ActivityNotFoundException) {
                false
            }
        }
    }
}
