/*
 * Serializable wrapper whose single non-null field, ext, nests RegsExtDto.
 */
package io.adn.sdk.internal.data.dto

import kotlinx.serialization.Serializable

@Serializable
internal data class RegsDto(
    val ext: RegsExtDto,
)
