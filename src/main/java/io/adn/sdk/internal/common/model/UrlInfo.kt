/*
 * Plain data holder of three independent boolean flags about a URL, with no logic of its own.
 */
package io.adn.sdk.internal.common.model

internal data class UrlInfo(
    val isValid: Boolean,
    val isHttp: Boolean,
    val isDeeplink: Boolean,
)
