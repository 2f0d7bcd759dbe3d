/*
 * Contract for an embedded browser bound to a URL and identifier: exposes an optional view, loads,
 * navigates history, reports page events and releases.
 */
package io.adn.sdk.publisher.inappbrowser

import android.view.View

interface AdnInAppBrowser {
    val url: String
    val uuid: String
    fun getView(): View?
    fun setListener(listener: AdnInAppBrowserListener)
    fun load()
    fun reload()
    fun canGoBack(): Boolean
    fun goBack()
    fun canGoForward(): Boolean
    fun goForward()
    fun release()
}
