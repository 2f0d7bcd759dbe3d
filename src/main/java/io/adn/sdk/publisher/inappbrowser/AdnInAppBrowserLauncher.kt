/*
 * Opens browsers, and checks or opens URLs classed as internal deeplinks.
 */
package io.adn.sdk.publisher.inappbrowser

interface AdnInAppBrowserLauncher {
    fun open(inAppBrowser: AdnInAppBrowser)
    fun isInternalDeeplink(url: String): Boolean
    fun openInternalDeeplink(url: String)
}
