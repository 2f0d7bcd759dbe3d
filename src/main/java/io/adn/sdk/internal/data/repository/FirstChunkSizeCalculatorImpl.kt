package io.adn.sdk.internal.data.repository

import io.adn.sdk.internal.domain.model.VideoMetadata
import io.adn.sdk.internal.domain.repository.FirstChunkSizeCalculator

/**
 * FirstChunkSizeCalculator implementation.
 */
internal class FirstChunkSizeCalculatorImpl : FirstChunkSizeCalculator {
  override fun calculate(metadata: VideoMetadata?): Long {
    if (metadata == null) {
      return DEFAULT_FIRST_CHUNK_SIZE
    }
    
    // Use the explicit first chunk size when present
    metadata.firstChunkSize?.let { return it }
    
    // Without a bitrate the default is returned unclamped, even when fileSize is smaller.
    var calculatedChunkSize = DEFAULT_FIRST_CHUNK_SIZE
    
    // Calculate based on bitrate if available
    val bitrate = metadata.bitrate
    if (bitrate != null) {
      // ~3 seconds of content based on bitrate
      calculatedChunkSize = bitrate * (TARGET_DURATION_SECONDS * 1000) / 8
      
      // Clamp to file size if available
      val fileSize = metadata.fileSize
      if (fileSize != null) {
        calculatedChunkSize = minOf(calculatedChunkSize, fileSize)
      }
    }
    
    return calculatedChunkSize
  }
}
