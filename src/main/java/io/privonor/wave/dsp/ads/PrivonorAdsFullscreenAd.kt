package io.privonor.wave.dsp.ads

import io.privonor.wave.AdsApi

/**
 * Fullscreen ad base type.
 */
sealed class PrivonorAdsFullscreenAd(
    val id: String,
    val placementId: String,
    val adToken: String
) {

    /**
     * Whether the ad is available or not.
     */
    val isAvailable: Boolean
        get() = AdsApi
            .isRewardedAdAvailable(id)

    /**
     * Shows the fullscreen ad.
     */
    abstract fun show()
}
