package welvavik.sdkdevkit.android.adrenderer.internal

import android.content.Context
import android.util.Log
import android.view.ViewGroup
import android.webkit.WebView

/** Base URL the renderer's HTML is loaded under, so that relative urls (e.g. `mraid.js`) resolve to it. */
internal const val DEFAULT_BASE_URL = "https://appassets.androidplatform.net/"

/** The renderer's WebViews: created on the application context, so that they can move between activities. */
internal open class BaseWebView(context: Context) : WebView(context.applicationContext) {

    override fun destroy() {
        (parent as? ViewGroup)?.removeView(this)
        super.destroy()
    }
}

internal fun WebView.loadDataWithDefaultBaseUrl(data: String) {
    try {
        // A failed load is only logged; the caller is not told.
        loadDataWithBaseURL(DEFAULT_BASE_URL, data, "text/html", "utf-8", null)
    } catch (e: Exception) {
        Log.e("BaseWebView", e.toString())
    }
}
