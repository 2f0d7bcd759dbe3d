package io.privonor.wave.dsp.ads

/** Hears how [PrivonorAds.initialize] ends, on the main thread. */
public interface PrivonorAdsInitializationListener {
    public fun onInitializationSuccess()

    /**
     * Receives a message, not the exception that the mediation listener receives.
     */
    public fun onInitializationFailed(message: String)
}
