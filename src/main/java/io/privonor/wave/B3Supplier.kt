/*
 * Builds a new AdLoader on each invocation, passing seven AppGraph dependencies positionally, so
 * their order must match the constructor.
 */
package io.privonor.wave

internal class B3Supplier : () -> AdLoader {
    override fun invoke(): AdLoader =
        AdLoader(
            AppGraph.application(),
            AppGraph.pipeline(),
            AppGraph.dataSource(),
            AppGraph.bidCache(),
            AppGraph.eventTracker(),
            AppGraph.videoCacheService(),
            AppGraph.gameState()
        )
}
