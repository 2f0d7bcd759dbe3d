/*
 * Holds one event tracker entry: event and method codes, a URL and an attached verification
 * resource.
 */
package io.adn.sdk.internal.data.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field is nullable, so a JSON null in any of them decodes without error.
 */
@Serializable
internal data class EventTrackerDto(
    @SerialName("event") val event: Int?,
    @SerialName("method") val method: Int?,
    @SerialName("url") val url: String?,
    @SerialName("ext") val ext: AdMeasurementVerificationResourceDto?
)
