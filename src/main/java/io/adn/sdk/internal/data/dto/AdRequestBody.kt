package io.adn.sdk.internal.data.dto

import kotlinx.serialization.Serializable

/** The OpenRTB-like bid request the SDK posts to the bidder. */
@Serializable
internal data class AdRequestBody(
    val id: String,
    val app: AppInfoDto,
    val device: DeviceInfoDto,
    val regs: RegsDto,
    val imp: List<ImpressionDto>,
    val user: UserDto,
)

@Serializable
internal data class AppInfoDto(
    val bundle: String,
    val ver: String,
)

/**
 * rewarded is an int flag in the JSON, not a boolean.
 */
@Serializable
internal data class ImpressionDto(
    val id: String,
    val video: VideoDto?,
    val native: NativeDto?,
    val rewarded: Int,
)

/**
 * The native request travels as a JSON string, not as a nested object.
 */
@Serializable
internal data class NativeDto(
    val request: String,
)

@Serializable
internal data class UserDataDto(
    val id: String,
)
