/*
 * Constructs a new VastEventTracker on each invocation, passing AppGraph's HTTP client, privonor
 * storage, environment, session state and clock provider positionally, in constructor order.
 */
package io.privonor.wave

import io.privonor.wave.dsp.domain.fullscreen.vast.VastEventTracker

internal class VastBSupplier : () -> VastEventTracker {
    override fun invoke(): VastEventTracker =
        VastEventTracker(
            AppGraph.httpClient(),
            AppGraph.privonorStorage(),
            AppGraph.environment(),
            AppGraph.sessionState(),
            AppGraph.clockProvider()
        )
}
