package io.privonor.wave.sdk

/** Hears how loading a placement's interstitial or rewarded ad ends. */
interface PrivonorAdListener {
    /**
     * Names the placement whose ad finished loading.
     */
    fun onAdLoaded(placementId: String)
    fun onError(e: Exception)
}
