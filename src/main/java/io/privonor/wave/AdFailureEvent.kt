package io.privonor.wave

/** An ad that could not be shown at all, with why. */
class AdFailureEvent(
    val adId: String,
    val message: String? = null,
    val ad: Ad? = null,
    val state: AdEvent2.AdState2? = null,
    val reason: AdFailureReason,
    val timestamp: Long = Clock.now()
) {
    /**
     * The cause a failure is reported under; it has no default and must be picked.
     */
    enum class AdFailureReason {
        AD_NOT_AVAILABLE,
        NETWORK_CONNECTION,
        EXPIRY,
        CREATIVES_SHOW_FAILURE
    }
}
