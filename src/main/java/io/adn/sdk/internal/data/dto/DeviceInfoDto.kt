/*
 * Holds device details that kotlinx.serialization writes under keys matching each property name.
 */
package io.adn.sdk.internal.data.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * No field has a default, so decoding fails when any key is missing.
 */
@Serializable
data class DeviceInfoDto(
    @SerialName("os") val os: String,
    @SerialName("osv") val osv: String,
    @SerialName("make") val make: String,
    @SerialName("model") val model: String,
    @SerialName("language") val language: String,
    @SerialName("type") val type: Int
)
