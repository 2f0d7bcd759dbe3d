package io.privonor.wave

/** An error inside the SDK's own views. */
class PrivonorException(message: String) : Exception(message)
