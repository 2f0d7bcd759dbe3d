package io.privonor.wave

/** An error reported to the publisher's ad listeners. */
class AdException2(message: String? = null, cause: Throwable? = null) : Exception(message, cause)
