package io.privonor.wave.sdk

/** Hears how the SDK's initialization ends, on the main thread. */
interface PrivonorInitializationListener {
    /**
     * Exactly these two callbacks can end initialization.
     */
    fun onInitializationSuccess()
    fun onInitializationFailed(e: Exception)
}
