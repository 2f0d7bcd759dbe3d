package io.adn.sdk.publisher

/**
 * Listener of a full-screen ad's lifecycle.
 */
interface AdnFullscreenAdListener {
    fun onAdLoaded(adInfo: AdnAdInfo)

    fun onAdLoadFailed(error: AdnAdError)

    fun onAdShown(adInfo: AdnAdInfo?)

    fun onAdShowFailed(adInfo: AdnAdInfo?, error: AdnAdError)

    fun onAdClosed(adInfo: AdnAdInfo?)

    fun onAdImpression(adInfo: AdnAdInfo?)

    fun onAdClicked(adInfo: AdnAdInfo?)

    fun onAdRewarded(adInfo: AdnAdInfo?) = Unit
}
