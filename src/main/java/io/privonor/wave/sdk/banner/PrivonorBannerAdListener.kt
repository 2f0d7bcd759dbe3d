package io.privonor.wave.sdk.banner

/** Hears a placement's banner: ready, shown, failed to load, destroyed. */
interface PrivonorBannerAdListener {
    fun onAdReady()
    fun onAdShown()
    /**
     * Carries why the placement's banner could not load.
     */
    fun onAdLoadFailed(e: Exception)
    fun onAdDestroyed()
}
