/*
 * Creates a TrackingParametersBuilder per invocation from AppGraph's app config, device info and
 * core state.
 */
package io.privonor.wave

import io.privonor.wave.dsp.domain.TrackingParametersBuilder

internal class DomainBSupplier : () -> TrackingParametersBuilder {
    override fun invoke(): TrackingParametersBuilder =
        TrackingParametersBuilder(AppGraph.appConfig(), AppGraph.deviceInfo(), AppGraph.coreState())
}
