/*
 * Immutable holder for one media file's attributes. Only mediaFileUrl and type are required, and
 * every other field is nullable, so an absent attribute stays null.
 */
package io.adn.sdk.internal.data.dto

data class VastMediaFileDto(
    val mediaFileUrl: String,
    val id: String?,
    val deliveryMode: String?,
    val type: String,
    val widthPx: Int?,
    val heightPx: Int?,
    val codec: String?,
    val bitrate: Int?,
    val minBitrate: Int?,
    val maxBitrate: Int?,
    val isScalable: Boolean?,
    val apiFramework: String?,
    val fileSize: Long?,
    val firstChunkSize: Long?,
)
