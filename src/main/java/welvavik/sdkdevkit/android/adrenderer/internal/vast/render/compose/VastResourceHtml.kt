/*
 * Renders an HTML VAST resource by fetching the web view that was prepared earlier under the
 * resource's id from WebViewRepository and passing it to AdWebView.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast.render.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import welvavik.sdkdevkit.android.adrenderer.internal.BaseWebView
import welvavik.sdkdevkit.android.adrenderer.internal.WebViewRepository
import welvavik.sdkdevkit.android.adrenderer.internal.ui.AdWebView
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.PreparedVastResource

@Composable
internal fun VastResourceHtml(
    htmlResource: PreparedVastResource.Html,
    modifier: Modifier = Modifier,
) {
    // Nothing is rendered if the prepared web view is no longer cached.
    val webView = remember {
        // remember has no keys, so this lookup runs only on the first composition. Later
        // recompositions keep that result, even if htmlResource changes.
        WebViewRepository.get<BaseWebView>(htmlResource.webViewId)
    } ?: return
    AdWebView(webView, modifier)
}
