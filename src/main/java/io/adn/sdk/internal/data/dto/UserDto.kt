/*
 * Serializable wrapper that holds a list of user data entries under a data key.
 */
package io.adn.sdk.internal.data.dto

import kotlinx.serialization.Serializable

@Serializable
internal data class UserDto(
    val data: List<UserDataDto>
)
