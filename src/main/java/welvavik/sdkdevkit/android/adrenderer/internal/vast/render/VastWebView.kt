/*
 * Builds an HTML string for a VAST resource and loads it into this BaseWebView with
 * loadDataWithDefaultBaseUrl. Static images are wrapped in a margin-free page and static JS in a
 * script tag. HTML resources are passed through unchanged. IFrame resources are embedded at the
 * given size only when the network is available.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast.render

import welvavik.sdkdevkit.android.adrenderer.internal.BaseWebView
import welvavik.sdkdevkit.android.adrenderer.internal.ConnectionStatusService
import welvavik.sdkdevkit.android.adrenderer.internal.loadDataWithDefaultBaseUrl
import welvavik.sdkdevkit.android.adrenderer.internal.vast.model.CreativeType
import welvavik.sdkdevkit.android.adrenderer.internal.vast.model.VastResource

/**
 * Only the IFrame branch uses width and height; the other branches ignore them.
 */
internal fun BaseWebView.loadVastResource(
    vastResource: VastResource,
    width: Int,
    height: Int,
) {
    val rawWebResource = when (vastResource) {
        is VastResource.Static -> when (vastResource.resource.creativeType) {
            CreativeType.Image -> """
                <html><head></head><body style="margin:0;padding:0"><img src="${vastResource.resource.resource}" width="100%" style="max-width:100%;max-height:100%;" /></body></html>
            """.trimIndent()
            CreativeType.JS -> """
                <script src="${vastResource.resource.resource}"></script>
            """.trimIndent()
        }
        is VastResource.Html -> vastResource.resource.resource
        is VastResource.IFrame -> {
            // A new ConnectionStatusService is created on each IFrame load, so availability is
            // checked at load time.
            val connectionStatusService = ConnectionStatusService()
            if (connectionStatusService.isNetworkAvailable()) {
                """<iframe frameborder="0" scrolling="no" marginheight="0" marginwidth="0" style="display: block; border: 0px; margin: 0px;" width="$width" height="$height" src="${vastResource.resource.resource}"></iframe>"""
            } else {
                // Without a network the iframe can't load, so show an empty page.
                """<html><body style="margin:0;padding:0"></body></html>"""
            }
        }
    }
    loadDataWithDefaultBaseUrl(rawWebResource)
}
