package io.privonor.wave

/** Why a full-screen ad could not be shown. */
sealed class AdShowException(message: String) : Exception(message) {
    /**
     * Each error is a single shared object.
     */
    object NoConnectionError : AdShowException("No internet connection")
    object ExpiredError : AdShowException("Ad has expired")
    object UnavailableError : AdShowException("Ad is not available")
    object ShowFailedError : AdShowException("Ad failed to show")
}
