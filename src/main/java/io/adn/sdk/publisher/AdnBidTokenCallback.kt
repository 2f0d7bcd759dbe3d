package io.adn.sdk.publisher

fun interface AdnBidTokenCallback {
    fun onComplete(token: String)
}
