/*
 * Supplies a PlacementRepository by delegating each invocation to CoreGraph.placementRepository().
 */
package io.privonor.wave

internal class A9Supplier : () -> PlacementRepository {
    override fun invoke(): PlacementRepository = CoreGraph.placementRepository()
}
