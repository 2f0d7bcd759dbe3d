/*
 * Preloads a video into the player cache in two phases: a blocking first chunk sized by the
 * calculator, then an unbounded background continuation. loadVideo bounds preloadVideo with a
 * timeout, and preloadVideo merges concurrent requests for the same URL through ongoingLoads, a
 * map of lazy deferreds that each remove their own entry when done. After a successful first
 * chunk, a background job keeps caching 500,000-byte chunks, pausing whenever ongoingLoads is
 * non-empty so that first-chunk loads go first.
 */
package io.adn.sdk.internal.data.repository.player

import android.net.Uri
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.upstream.cache.CacheWriter
import io.adn.sdk.internal.domain.error.AdError
import io.adn.sdk.internal.domain.error.AdException
import io.adn.sdk.internal.domain.model.VideoMetadata
import io.adn.sdk.internal.domain.model.ad.FileContentType
import io.adn.sdk.internal.domain.model.ad.FileResource
import io.adn.sdk.internal.domain.repository.FirstChunkSizeCalculator
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

internal class StreamingVideoLoader(
    private val cacheDataSourceFactory: PlayerCacheDataSourceFactory,
    private val firstChunkSizeCalculator: FirstChunkSizeCalculator,
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.IO),
) {
    /**
     * Maps each URL to its in-flight first-chunk load; background loops treat any entry here as a
     * reason to wait.
     */
    private val ongoingLoads = ConcurrentHashMap<String, Deferred<Result<FileResource.Streaming>>>()

    /**
     * Loads the video on the IO dispatcher, bounded by [PRELOAD_TIMEOUT].
     * When the timeout elapses the caller gets Result.failure, while the underlying
     * load started in [scope] keeps running.
     */
    suspend fun loadVideo(videoUrl: String, videoMetadata: VideoMetadata?): Result<FileResource.Streaming> {
        return withContext(Dispatchers.IO) {
            withTimeoutOrNull(PRELOAD_TIMEOUT) { preloadVideo(videoUrl, videoMetadata) }
                ?: Result.failure(AdException(AdError.AssetPreloadError))
        }
    }

    internal suspend fun preloadVideo(url: String, videoMetadata: VideoMetadata?): Result<FileResource.Streaming> {
        // An invalid URL makes require throw here, outside any runCatching, so the exception
        // reaches the caller instead of a Result.failure.
        val videoUri = validateAndCreateUri(url)
        val dataSourceFactory = cacheDataSourceFactory.create()

        // If already loading, await existing job and return
        ongoingLoads[url]?.let { return it.await() }

        // Create lazy deferred (won't start until await() is called)
        val loadDeferred = scope.async(start = CoroutineStart.LAZY) {
            preloadInitial(videoUri, dataSourceFactory, videoMetadata).also {
                // Runs whether the load succeeded or failed, because preloadInitial returns a
                // Result rather than throwing.
                ongoingLoads.remove(url)
            }
        }

        // Register and start execution
        val deferred = ongoingLoads.putIfAbsent(url, loadDeferred) ?: loadDeferred
        // Callers that returned at the early check start no background job, but each caller
        // reaching here starts one, even when it shared another caller's deferred.
        return deferred.await().onSuccess {
            preloadRemainingInBackground(videoUri, dataSourceFactory)
        }
    }

    private suspend fun preloadInitial(
        uri: Uri,
        dataSourceFactory: CacheDataSource.Factory,
        videoMetadata: VideoMetadata?
    ): Result<FileResource.Streaming> = runCatching {
        val mInitialBufferSize = firstChunkSizeCalculator.calculate(videoMetadata)
        val urlString = uri.toString()
        // Checked before the first chunk is written, so it reflects the cache as it stood when the
        // call began.
        val isFullyCached = cacheDataSourceFactory.isFullyCached(urlString, videoMetadata?.fileSize)

        // Block until initial chunk is downloaded
        preloadInChunks(uri, true, dataSourceFactory, mInitialBufferSize, mInitialBufferSize)

        FileResource.Streaming(urlString, FileContentType.Video, isFullyCached)
    }

    private fun preloadRemainingInBackground(
        uri: Uri,
        dataSourceFactory: CacheDataSource.Factory
    ) {
        scope.launch {
            runCatching {
                // Background continuation with no limit (play as much as desired)
                // Uses 500 KB chunks
                preloadInChunks(uri, false, dataSourceFactory, BYTES_PER_CHUNK_DEFAULT)
            }
        }
    }

    @Throws(AdException::class)
    private suspend fun preloadInChunks(
        uri: Uri,
        isCritical: Boolean,
        dataSourceFactory: CacheDataSource.Factory,
        bytesPerChunk: Long = BYTES_PER_CHUNK_DEFAULT,
        maxBytes: Long? = null
    ) {
        // One data source serves every chunk written by this loop.
        val dataSource = dataSourceFactory.createDataSource()
        var startPosition = 0L

        while (true) {
            val chunkLength = if (maxBytes != null) {
                // With maxBytes 1,200,000 and bytesPerChunk 1,200,000, the first pass writes
                // 1,200,000 bytes and the loop then returns. With no maxBytes, chunkLength stays
                // positive, so the loop ends only through the failure branch or cancellation.
                minOf(bytesPerChunk, maxBytes - startPosition)
            } else {
                bytesPerChunk
            }

            // A zero or negative maxBytes writes nothing and returns normally.
            if (chunkLength <= 0) break

            runCatching {
                // Background loads back off while other loads are in progress, then re-check
                if (!isCritical && ongoingLoads.isNotEmpty()) {
                    delay(CHUNK_RETRY_DELAY_MS)
                    // startPosition is unchanged, so the same chunk is tried again after the
                    // delay.
                    return@runCatching
                }

                val dataSpec = DataSpec(uri, startPosition, chunkLength)
                CacheWriter(dataSource, dataSpec, null, null).cache()
                startPosition += chunkLength

                // Stop after reaching maxBytes
                if (maxBytes != null && startPosition >= maxBytes) return
            }.onFailure {
                // preloadInitial's runCatching turns this into a Result.failure for the caller.
                if (isCritical) throw AdException(AdError.HttpRequestError, it.message)
                // The background continuation stops silently at its first failed chunk.
                return
            }
        }
    }

    private fun validateAndCreateUri(videoUrl: String): Uri {
        val uri = Uri.parse(videoUrl)
        require(uri != Uri.EMPTY && videoUrl.isNotBlank()) { "Invalid video URL: $videoUrl" }
        return uri
    }

    private companion object {
        const val BYTES_PER_CHUNK_DEFAULT = 500_000L  // 500 KB chunks for background loading
        /**
         * Pause before a background loop checks again for running first-chunk loads.
         */
        const val CHUNK_RETRY_DELAY_MS = 2000L
    }
}
