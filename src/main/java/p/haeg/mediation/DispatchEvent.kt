package p.haeg.mediation

import android.webkit.WebView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * A search for the WebView of an ad that renders in one (a full-screen ad's activity, an MRAID banner): once
 * dispatched, [adNetworkView] is searched for it (path id [appDataSource], depth [md]); the WebView found is
 * attached to the ad's session ([methodAlreadyInvoked]) for inspection, and [callback] hears what was found.
 * [clazz] and [functionName] name where the search started.
 */
class DispatchEvent(
    val coroutineScope: CoroutineScope,
    val appDataSource: AdDataSource,
    val adNetworkView: Any?,
    val md: Int,
    val methodAlreadyInvoked: AdBlockSession?,
    val clazz: Class<*>,
    val functionName: String,
    val metricsTracker: AdRequest? = null,
    val callback: ((WebView?) -> Unit)? = null,
) {

    private fun run() {
        // Launched on the main thread, so the search, attachView and the callback all run there; a
        // WebView is only to be used on its UI thread.
        coroutineScope.launch(Dispatchers.Main) {
            ReflectionUtils2.findObjectAsync(appDataSource, WebView::class.java, adNetworkView, md) { webView ->
                DebugLogger.log("${clazz.simpleName}.$functionName: WebView ${if (webView == null) "not found" else "found"}")
                // A session is attached only when a WebView was found, but the callback hears null
                // too.
                webView?.let { methodAlreadyInvoked?.attachView(it) }
                callback?.invoke(webView)
            }
        }
    }

    /** Runs the searches of the ad adapters. */
    companion object Dispatcher {
        /**
         * Returns at once: the search runs in the event's scope, so a cancelled scope never runs
         * it.
         */
        fun dispatch(event: DispatchEvent) = event.run()
    }
}
