/*
 * A deferred action that reports its error to the MRAID view. An MraidException is passed through
 * unchanged, and any other throwable is wrapped in a ScriptInjectionException.
 */
package io.privonor.wave

internal class ErrorDispatcher(private val mraid: MraidView, private val error: Throwable) : () -> Unit {
    override fun invoke() {
        dispatchError()
    }

    fun dispatchError() {
        mraid.reportFailure(
            (error as? MraidView.MraidException) ?: MraidView.MraidException.ScriptInjectionException(error)
        )
    }
}
