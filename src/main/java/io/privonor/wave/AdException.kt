package io.privonor.wave

/** An error of the SDK's own ad handling (storage, banner loading). */
open class AdException(message: String, cause: Throwable? = null) : Exception(message, cause)
