/*
 * Supplies a UserRepository by delegating each invocation to CoreGraph.userRepository().
 */
package io.privonor.wave

internal class B8Supplier : () -> UserRepository {
    override fun invoke(): UserRepository = CoreGraph.userRepository()
}
