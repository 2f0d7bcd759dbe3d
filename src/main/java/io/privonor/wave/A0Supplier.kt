/*
 * Supplies a freshly constructed GameState every time the function is invoked.
 */
package io.privonor.wave

internal class A0Supplier : () -> GameState {
    override fun invoke(): GameState = GameState()
}
