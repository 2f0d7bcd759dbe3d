package io.privonor.wave.dsp.ads

import io.privonor.wave.AdsApi

/**
 * Represents a rewarded video ad. This ad can be presented on top of application's UI manually.
 */
public class PrivonorAdsRewardedAd internal constructor(
    id: String,
    placementId: String,
    adToken: String
) : PrivonorAdsFullscreenAd(
    id,
    placementId,
    adToken
) {

    /**
     * Sets the rewarded ad listener.
     */
    public var listener: PrivonorAdsRewardedAdListener? = null

    /**
     * The listener is read when show() runs, so it must be assigned beforehand. A null listener is
     * passed on as is.
     */
    override fun show() {
        AdsApi
            .showRewardedAd(
                id = id,
                adToken = adToken,
                privonorAdsRewardedAdListener = listener
            )
    }
}
