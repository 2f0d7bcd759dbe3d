package io.privonor.wave.mediation

/** A mediated network's adapter failed to load its ad. */
open class AdapterAdLoadFailureException(message: String, cause: Throwable? = null) : Exception(message, cause) {
    /** The adapter did not answer in time. */
    object Timeout : AdapterAdLoadFailureException("Ad load timed out")
}
