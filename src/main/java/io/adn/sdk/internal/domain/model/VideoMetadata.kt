package io.adn.sdk.internal.domain.model

/**
 * Optional size, bitrate and first chunk figures for a video; any may be null.
 */
data class VideoMetadata(
    val fileSize: Long?,
    val bitrate: Int?,
    val firstChunkSize: Long?,
)
