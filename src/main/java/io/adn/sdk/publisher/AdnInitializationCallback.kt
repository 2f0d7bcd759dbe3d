package io.adn.sdk.publisher

fun interface AdnInitializationCallback {
    fun onCompletion(status: AdnInitializationStatus)
}
