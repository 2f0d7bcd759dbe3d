package io.adn.sdk.publisher

/**
 * Listener interface for native ad events, including loading and impression tracking.
 *
 * This listener extends the base ad listener functionality to provide comprehensive
 * event handling for native advertisements.
 */
interface AdnNativeAdListener {
    /**
     * Called when the ad metadata is loaded (bid response received), but before actual asset download.
     *
     * This is useful for pre-warming rendering resources (e.g. loading a WebView) so that
     * the subsequent [onAdLoaded] callback can be fired immediately when assets are ready.
     *
     * @param adInfo Information about the loaded ad metadata
     */
    fun onAdMetadataLoaded(adInfo: AdnAdInfo)

    /**
     * Called when the native ad is successfully loaded and ready to display.
     *
     * @param adInfo Information about the loaded ad
     */
    fun onAdLoaded(adInfo: AdnAdInfo)

    /**
     * Called when the native ad fails to load.
     *
     * @param error Error code describing why the ad failed to load
     */
    fun onAdLoadFailed(error: AdnAdError)

    /**
     * Called when the user clicks on the native ad.
     *
     * @param adInfo Information about the clicked ad
     */
    fun onAdClicked(adInfo: AdnAdInfo)

    /**
     * Called when an impression is recorded for the native ad.
     *
     * This is called when the ad is considered to have been viewed by the user,
     * typically when it has been visible for a certain duration.
     *
     * @param adInfo Information about the ad that received an impression
     */
    fun onAdImpression(adInfo: AdnAdInfo)

    /**
     * Called when the native ad fails to show.
     *
     * @param adInfo Information about the ad that failed to show
     * @param error Error code describing why the ad failed to show
     */
    fun onAdShowFailed(adInfo: AdnAdInfo, error: AdnAdError)
}
