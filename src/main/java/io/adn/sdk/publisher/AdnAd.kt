package io.adn.sdk.publisher

/**
 * Base of every ad instance the SDK hands out.
 */
interface AdnAd {
    val uuid: String

    fun load(request: AdnAdRequest)

    fun isReady(): Boolean

    fun destroy()
}
