package io.privonor.wave.sdk

/** Hears what happens to a shown interstitial or rewarded ad. */
interface PrivonorAdShowListener {
    fun onShow()
    fun onClose()
    /**
     * Carries why showing the ad failed, kept apart from expiry.
     */
    fun onError(e: Exception)
    fun onAdExpired()
}
