/*
 * Resolves a playable video for an ad. A file already cached for the URL is returned first;
 * otherwise the preload strategy chooses between downloading the file and handing the URL to the
 * streaming loader.
 */
package io.adn.sdk.internal.data.repository

import io.adn.sdk.internal.data.repository.player.StreamingVideoLoader
import io.adn.sdk.internal.domain.model.VideoMetadata
import io.adn.sdk.internal.domain.model.VideoPreloadStrategy
import io.adn.sdk.internal.domain.model.ad.FileContentType
import io.adn.sdk.internal.domain.model.ad.FileResource
import io.adn.sdk.internal.domain.repository.AdFileLoader

internal class AdVideoLoader(
    private val fileLoader: AdFileLoader,
    private val streamingVideoLoader: StreamingVideoLoader
) {
    suspend fun load(
        videoUrl: String,
        strategy: VideoPreloadStrategy,
        videoMetadata: VideoMetadata?
    ): Result<FileResource> {
        // Both strategies check the cache, so a video that was already downloaded is reused even
        // when streaming was requested.
        val cachedFile = fileLoader.getAdFile(videoUrl, FileContentType.Video)

        if (cachedFile != null) {
            return Result.success(cachedFile)
        }

        return when (strategy) {
            VideoPreloadStrategy.Download -> {
                fileLoader.loadAdFile(videoUrl, FileContentType.Video)
            }

            // No cached file found: stream the video instead.
            VideoPreloadStrategy.Streaming -> streamingVideoLoader.loadVideo(videoUrl, videoMetadata)
        }
    }
}
