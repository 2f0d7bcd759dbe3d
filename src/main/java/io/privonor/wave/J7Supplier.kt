/*
 * Supplies a TrackingRepository by delegating each invocation to CoreGraph.trackingRepository().
 */
package io.privonor.wave

internal class J7Supplier : () -> TrackingRepository {
    override fun invoke(): TrackingRepository = CoreGraph.trackingRepository()
}
