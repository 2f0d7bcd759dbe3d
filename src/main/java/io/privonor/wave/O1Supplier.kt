/*
 * Supplies a ConsentRepository by delegating each invocation to CoreGraph.consentRepository().
 */
package io.privonor.wave

internal class O1Supplier : () -> ConsentRepository {
    override fun invoke(): ConsentRepository = CoreGraph.consentRepository()
}
