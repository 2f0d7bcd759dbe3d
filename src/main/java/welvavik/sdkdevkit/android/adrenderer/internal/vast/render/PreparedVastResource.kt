package welvavik.sdkdevkit.android.adrenderer.internal.vast.render

import android.content.Context
import android.graphics.Bitmap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.withContext
import welvavik.sdkdevkit.android.adrenderer.Destroyable
import welvavik.sdkdevkit.android.adrenderer.internal.ExternalLinkHandler
import welvavik.sdkdevkit.android.adrenderer.internal.WebViewRepository
import welvavik.sdkdevkit.android.adrenderer.internal.staticrenderer.StaticWebView
import welvavik.sdkdevkit.android.adrenderer.internal.staticrenderer.WebViewClientImpl
import welvavik.sdkdevkit.android.adrenderer.internal.vast.model.CreativeType
import welvavik.sdkdevkit.android.adrenderer.internal.vast.model.VastResource

/** A companion's or icon's resource ready to show: an image, or a WebView (kept in [WebViewRepository]) with the HTML loaded. */
sealed class PreparedVastResource {
    /**
     * Key of the WebView in WebViewRepository. It is valid only until its handler is destroyed.
     */
    class Html(val webViewId: Int) : PreparedVastResource()

    class Image(val imageUrl: String, val w: Int, val h: Int) : PreparedVastResource() {
        companion object {
            /**
             * The size comes from the bitmap's pixels, not from the VAST attributes.
             */
            fun svg(bitmap: Bitmap, imageUrl: String) = Image(imageUrl, bitmap.width, bitmap.height)
        }
    }
}

/**
 * Owns the prepared resource. For Html, destroy stops its collectors, unregisters the WebView and
 * destroys it.
 */
internal class PreparedVastResourceHandler(
    val resource: PreparedVastResource,
    private val onDestroy: () -> Unit
) : Destroyable {
    override fun destroy() = onDestroy()
}

/**
 * Prepares the resource: a static image is shown as it is; HTML, iframe and script resources are loaded in a WebView in
 * which a tap on an outside link calls [onClick], and a failed load [onError].
 */
internal suspend fun VastResource.prepareVastResource(
    context: Context,
    externalLinkHandler: ExternalLinkHandler,
    width: Int?,
    height: Int?,
    onClick: () -> Unit,
    onError: () -> Unit,
): PreparedVastResourceHandler = withContext(Dispatchers.Main) {
    val resource = this@prepareVastResource
    // Only static images skip the WebView. Static resources of other creative types are loaded in
    // a WebView too.
    if (resource is VastResource.Static && resource.resource.creativeType == CreativeType.Image) {
        // A missing size becomes 0. An image holds nothing to release, so destroy does nothing.
        return@withContext PreparedVastResourceHandler(PreparedVastResource.Image(resource.resource.resource, width ?: 0, height ?: 0)) {}
    }
    // This scope is cancelled by the handler, so the click and error collectors live exactly as
    // long as the WebView.
    val scope = CoroutineScope(Dispatchers.Main)
    val client = WebViewClientImpl(scope, externalLinkHandler)
    client.clickthroughEvent.onEach { onClick() }.launchIn(scope)
    // Only true values reach [onError].
    client.hasUnrecoverableError.filter { it }.onEach { onError() }.launchIn(scope)
    val webView = StaticWebView(context, client)
    webView.loadVastResource(resource, width ?: 0, height ?: 0)
    val id = WebViewRepository.put(webView)
    // Teardown order: collectors first, so no callback runs while the WebView is removed and
    // destroyed.
    PreparedVastResourceHandler(PreparedVastResource.Html(id)) {
        scope.cancel()
        WebViewRepository.remove(id)
        webView.destroy()
    }
}
