/*
 * Callback for InAppBrowserEvent values; as a fun interface, a lambda can implement it.
 */
package io.adn.sdk.internal.ui.common.inappbrowser

internal fun interface InAppBrowserEventListener {

    fun onEvent(event: InAppBrowserEvent)

}
