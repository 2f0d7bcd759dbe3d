/*
 * Lets template JavaScript in a WebView send events to the injected EventHandler, write info logs,
 * and read a hard-coded SDK version string.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer

import android.webkit.JavascriptInterface
import com.moloco.sdk.internal.MolocoLogger
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.events.handlers.EventHandler

// Bridge exposed to template JavaScript running in the WebView.
internal class TemplateJavascriptBridge(private val eventHandler: EventHandler) {
    companion object {
        private const val TAG = "TemplateJavascript"
    }

    @JavascriptInterface
    fun onEvent(event: String) {
        // The raw string is passed on unparsed; decoding it is left to the EventHandler.
        eventHandler.handleEvent(event)
    }

    @JavascriptInterface
    fun log(message: String) {
        MolocoLogger.info(TAG, message)
    }

    @JavascriptInterface
    fun sdkVersion(): String {
        return "3.11.0"
    }
}
