/*
 * Supplies a DeviceRepository by delegating each invocation to CoreGraph.deviceRepository().
 */
package io.privonor.wave

internal class G2Supplier : () -> DeviceRepository {
    override fun invoke(): DeviceRepository = CoreGraph.deviceRepository()
}
