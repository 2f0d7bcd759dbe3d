package io.privonor.wave

/** Hands a failed SSP request to the request's [AdListener]. */
class AdRequestErrorCallback(private val listener: AdListener) : (Exception) -> Unit {
    /**
     * Passes the exception as it is, without wrapping it.
     */
    override fun invoke(exception: Exception) = listener.onFailure(exception)
}
