package io.privonor.wave.dsp.ads

import io.privonor.wave.AdsApi

/**
 * Represents an interstitial video ad. This ad can be presented on top of application's UI manually.
 */
public class PrivonorAdsInterstitialAd internal constructor(
    id: String,
    placementId: String,
    adToken: String,
) : PrivonorAdsFullscreenAd(
    id,
    placementId,
    adToken
) {

    /**
     * Sets the interstitial ad listener.
     */
    public var listener: PrivonorAdsInterstitialAdListener? = null

    /**
     * The listener is read when show() runs, so it must be assigned beforehand. A null listener is
     * passed on as is.
     */
    override fun show() {
        AdsApi
            .showInterstitialAd(
                id = id,
                adToken = adToken,
                privonorAdsInterstitialAdListener = listener
            )
    }
}
