/*
 * Pairs one VAST extension's type string with its list of custom events.
 */
package io.adn.sdk.internal.data.dto

internal data class VastExtensionDto(
    val type: String,
    val customEvents: List<VastCustomEventDto>
)
