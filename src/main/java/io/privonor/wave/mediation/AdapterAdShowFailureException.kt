package io.privonor.wave.mediation

/** A mediated network's adapter failed to show its ad. */
class AdapterAdShowFailureException(message: String, cause: Throwable? = null) : Exception(message, cause)
