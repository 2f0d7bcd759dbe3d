package io.privonor.wave

/**
 * Failure callback that ignores the exception.
 */
internal object NoOpFailureCallback: (Exception) -> Unit {
    /**
     * Used as enqueue's default onFailure, so the error is dropped unless a handler is passed.
     */
    override fun invoke(it: Exception) = Unit
}
