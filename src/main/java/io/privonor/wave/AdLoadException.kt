package io.privonor.wave

/** Loading an ad's creative failed. */
class AdLoadException(cause: Throwable) : Exception(cause.message, cause)
