/*
 * Turns any throwable into a ParseFailedException wrapping it, usable as a throwable-mapping
 * function.
 */
package io.privonor.wave

object LoadErrorMapper : (Throwable) -> Throwable {
    override fun invoke(it: Throwable): Throwable {
        return mapError(it)
    }

    fun mapError(it: Throwable): Throwable {
        return MraidView.MraidException.ParseFailedException(it)
    }
}
