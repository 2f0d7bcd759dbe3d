/*
 * Builds a ready in-app browser: a fresh WebView plus a tracker bound to the session index and
 * tracking URLs, wrapped in InAppBrowserImpl and registered before it is returned.
 */
package io.adn.sdk.internal.ui.common.inappbrowser

import android.content.Context
import io.adn.sdk.internal.data.service.ExternalLinkNavigator
import io.adn.sdk.internal.domain.repository.NativeAdTracker
import io.adn.sdk.publisher.inappbrowser.AdnInAppBrowser
import io.adn.sdk.publisher.inappbrowser.AdnInAppBrowserRegistry

internal class InAppBrowserFactory {

    fun create(
        context: Context,
        sessionIndex: Int,
        url: String,
        trackingUrls: List<String>,
        tracker: NativeAdTracker,
        externalLinkNavigator: ExternalLinkNavigator
    ): AdnInAppBrowser {
        // Each call makes new WebView and tracker instances, so no tracking state is shared
        // between browsers. The registry is given the same instance the caller receives.
        return InAppBrowserImpl(
            url = url,
            browserWebView = InAppBrowserWebView(context),
            browserTracker = InAppBrowserTracker(sessionIndex, trackingUrls, tracker),
            externalLinkNavigator = externalLinkNavigator
        ).also { AdnInAppBrowserRegistry.save(it) }
    }

}
