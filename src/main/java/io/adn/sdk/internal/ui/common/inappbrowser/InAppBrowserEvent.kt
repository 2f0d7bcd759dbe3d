/*
 * Describes what an in-app browser reports to its listener, each event carrying the URL involved.
 * DeepLinkRequested and LoadInitiated require a non-null URL, and LoadError also carries an
 * AdnWebViewError.
 */
package io.adn.sdk.internal.ui.common.inappbrowser

import io.adn.sdk.publisher.inappbrowser.AdnWebViewError

internal sealed interface InAppBrowserEvent {

    val url: String?

    data class DeepLinkRequested(override val url: String) : InAppBrowserEvent

    data class PageLoadStarted(override val url: String?) : InAppBrowserEvent

    data class PageHistoryUpdated(override val url: String?) : InAppBrowserEvent

    data class PageLoadFinished(override val url: String?) : InAppBrowserEvent

    data class LoadError(override val url: String?, val error: AdnWebViewError) : InAppBrowserEvent

    data class LoadInitiated(override val url: String) : InAppBrowserEvent

}
