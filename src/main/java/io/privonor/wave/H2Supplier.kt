/*
 * Supplies a NetworkMonitor by delegating each invocation to CoreGraph.networkMonitor().
 */
package io.privonor.wave

internal class H2Supplier : () -> NetworkMonitor {
    override fun invoke(): NetworkMonitor = CoreGraph.networkMonitor()
}
