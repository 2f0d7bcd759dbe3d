/*
 * Mutable SDK settings whose defaults apply until a property is reassigned.
 */
package io.adn.sdk.internal.domain.model.config

data class SdkParameters(
    var diagnosticSamplingPercentage: Int = 5,
    var isSelfAttributionTrackingEnabled: Boolean = false,
    var tcfMode: TcfMode = TcfMode.Enabled,
)
