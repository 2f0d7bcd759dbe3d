/*
 * Creates an AdEventTracker per invocation from CoreGraph's clock plus AppGraph's billing domain
 * and config provider.
 */
package io.privonor.wave

internal class V2Supplier : () -> AdEventTracker {
    override fun invoke(): AdEventTracker =
        AdEventTracker(CoreGraph.clockProvider(), AppGraph.billingDomain(), AppGraph.configProvider())
}
