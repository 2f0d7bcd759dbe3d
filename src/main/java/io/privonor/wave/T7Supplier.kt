/*
 * Supplies a SessionRepository by delegating each invocation to CoreGraph.sessionRepository().
 */
package io.privonor.wave

internal class T7Supplier : () -> SessionRepository {
    override fun invoke(): SessionRepository = CoreGraph.sessionRepository()
}
