/*
 * Holds the video MIME types and size for kotlinx.serialization; no field has a default, so
 * decoding requires all three.
 */
package io.adn.sdk.internal.data.dto

import kotlinx.serialization.Serializable

@Serializable
data class VideoDto(
    val mimes: List<String>,
    val w: Int,
    val h: Int
)
