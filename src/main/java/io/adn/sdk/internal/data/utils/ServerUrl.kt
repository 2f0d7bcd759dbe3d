package io.adn.sdk.internal.data.utils

import java.net.URI

/**
 * The setting that points the SDK's own servers (init config, bidder, collector, OMID JS) at a
 * stand-in: system property `adn.server.url` (e.g. `http://127.0.0.1:8080`) replaces the scheme and
 * host of [url], keeping its path. Unset, [url] stays as it is.
 */
internal fun serverUrl(url: String): String {
    val base = System.getProperty("adn.server.url") ?: return url
    // Only the raw path of url is kept; its query and fragment are dropped.
    return base.trimEnd('/') + URI(url).rawPath
}
