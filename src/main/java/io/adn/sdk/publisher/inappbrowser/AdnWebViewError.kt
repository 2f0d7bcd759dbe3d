/*
 * Pairs a numeric WebView error code with an optional message.
 */
package io.adn.sdk.publisher.inappbrowser

data class AdnWebViewError(
    val code: Int,
    val message: String?,
)
