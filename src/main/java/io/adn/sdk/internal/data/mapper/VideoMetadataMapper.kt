package io.adn.sdk.internal.data.mapper

import io.adn.sdk.internal.data.dto.VastMediaFileDto
import io.adn.sdk.internal.domain.model.VideoMetadata

/**
 * Maps a [VastMediaFileDto] into the domain [VideoMetadata].
 */
internal fun VastMediaFileDto.toVideoMetadata(): VideoMetadata = VideoMetadata(
    fileSize = fileSize,
    bitrate = bitrate,
    firstChunkSize = firstChunkSize,
)
