/*
 * A deferred action that, when invoked, reports the held exception to the MRAID view wrapped as a
 * WrapperLoadException.
 */
package io.privonor.wave

internal class DisplayErrorReporter(private val mraid: MraidView, private val error: Exception) : () -> Unit {
    override fun invoke() {
        reportError()
    }

    fun reportError() {
        mraid.reportFailure(MraidView.MraidException.WrapperLoadException(error))
    }
}
