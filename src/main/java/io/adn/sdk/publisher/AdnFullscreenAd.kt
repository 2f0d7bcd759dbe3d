package io.adn.sdk.publisher

/**
 * A full-screen (interstitial or rewarded) ad.
 */
interface AdnFullscreenAd : AdnAd {
    fun setListener(listener: AdnFullscreenAdListener?)

    fun show()
}
