/*
 * Receives a browser's page start, finish and error notifications, each with its URL.
 */
package io.adn.sdk.publisher.inappbrowser

interface AdnInAppBrowserListener {
    fun onPageStarted(url: String)
    fun onPageFinished(url: String)

    fun onPageError(url: String, error: AdnWebViewError)
}
