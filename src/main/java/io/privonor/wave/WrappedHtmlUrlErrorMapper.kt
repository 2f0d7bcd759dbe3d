/*
 * Turns any throwable into an InvalidWrapperException that carries a fixed message about the
 * wrapped HTML URL and wraps the throwable as its cause.
 */
package io.privonor.wave

object WrappedHtmlUrlErrorMapper : (Throwable) -> Throwable {
    override fun invoke(it: Throwable): Throwable {
        return mapError(it)
    }

    fun mapError(it: Throwable): Throwable {
        return MraidView.MraidException.InvalidWrapperException("Error trying to get wrapped html url", it)
    }
}
