package io.privonor.wave

/** Hears how loading an ad's creative ends. */
interface AdLoadCallback {
    fun onAdLoaded()
    /**
     * The exception wraps the cause and carries its message.
     */
    fun onAdLoadFailed(exception: AdLoadException)
}
