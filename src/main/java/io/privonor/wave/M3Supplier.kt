/*
 * Creates a new VastMacroResolver per invocation, handing it AppGraph's install tracker.
 */
package io.privonor.wave

internal class M3Supplier : () -> VastMacroResolver {
    override fun invoke(): VastMacroResolver = VastMacroResolver(AppGraph.installTracker())
}
