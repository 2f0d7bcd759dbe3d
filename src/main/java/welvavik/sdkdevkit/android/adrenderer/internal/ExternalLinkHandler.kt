/*
 * Opens a URI outside the WebView through Custom Tabs, behind an interface whose instance comes
 * from a same-named factory that binds an activity. A String extension picks out the http, https
 * and market links meant for that handler.
 */
package welvavik.sdkdevkit.android.adrenderer.internal

import android.app.Activity

internal interface ExternalLinkHandler {
    operator fun invoke(uri: String): Boolean
}

// Handler for opening links outside of WebView, via Custom Tabs.
private class ExternalLinkHandlerImpl(private val activity: Activity) : ExternalLinkHandler {
    override fun invoke(uri: String): Boolean = tryStartCustomTabs(activity, uri)
}

internal fun ExternalLinkHandler(activity: Activity): ExternalLinkHandler =
    ExternalLinkHandlerImpl(activity)

internal fun String?.isExternalLink(): Boolean =
    this != null && (
            this.startsWith("https://") ||
                    this.startsWith("http://") ||
                    this.startsWith("market://")
            )
