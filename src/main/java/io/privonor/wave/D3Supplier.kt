/*
 * Creates a new StateRepository per invocation, backed by AppGraph's state store.
 */
package io.privonor.wave

internal class D3Supplier : () -> StateRepository {
    override fun invoke(): StateRepository = StateRepository(AppGraph.stateStore())
}
