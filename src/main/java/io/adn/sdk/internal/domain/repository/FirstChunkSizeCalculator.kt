package io.adn.sdk.internal.domain.repository

import io.adn.sdk.internal.domain.model.VideoMetadata

/**
 * Calculator for determining first chunk size based on video metadata.
 *
 * The first chunk size determines how much data is loaded initially for fast start.
 */
internal interface FirstChunkSizeCalculator {
    /**
     * Calculates the recommended first chunk size in bytes.
     *
     * @param metadata Video metadata
     * @return Recommended chunk size in bytes
     */
    fun calculate(metadata: VideoMetadata?): Long
}
