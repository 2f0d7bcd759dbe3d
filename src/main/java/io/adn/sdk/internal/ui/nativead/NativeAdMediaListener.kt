/*
 * Callback for learning when a native ad's media has been displayed.
 */
package io.adn.sdk.internal.ui.nativead

internal interface NativeAdMediaListener {
    fun onMediaDisplayed()
}
