/*
 * Wraps a preload call as a suspend function object that takes a CoroutineScope. Invoking it
 * ignores the scope and returns the result of loader.preloadVideo for the stored URL and metadata.
 */
package io.adn.sdk.internal.data.repository.player

import io.adn.sdk.internal.domain.model.VideoMetadata
import io.adn.sdk.internal.domain.model.ad.FileResource
import kotlinx.coroutines.CoroutineScope

internal class StreamingVideoLoaderLoadVideoClosure2x1(
    private val loader: StreamingVideoLoader,
    private val videoUrl: String,
    private val videoMetadata: VideoMetadata
) : suspend (CoroutineScope) -> Result<FileResource.Streaming> {

    override suspend fun invoke(scope: CoroutineScope): Result<FileResource.Streaming> {
        return loader.preloadVideo(videoUrl, videoMetadata)
    }
}
