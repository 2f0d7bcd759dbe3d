package io.privonor.wave.sdk

/** Hears that the (retired) consent screen is done. */
interface PrivonorCMPListener {
    /**
     * Called once the consent screen is done, and no result is passed.
     */
    fun onFinished()
}
