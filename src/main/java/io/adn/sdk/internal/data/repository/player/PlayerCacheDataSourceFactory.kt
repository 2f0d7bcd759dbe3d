/*
 * Produces cache-backed data source factories that read through the cache shared by
 * PlayerCacheProvider and fetch missing data over HTTP. It also checks whether every byte of a URL
 * is already stored.
 */
package io.adn.sdk.internal.data.repository.player

import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.cache.CacheDataSource

/**
 * Creates [DataSource.Factory] instances that read from [PlayerCacheProvider].
 */
class PlayerCacheDataSourceFactory(
    private val cacheProvider: PlayerCacheProvider
) {

    /**
     * Built on first use and shared by every factory from create(). It follows cross-protocol
     * redirects and uses 30 s connect and 60 s read timeouts.
     */
    private val upstreamFactory: DataSource.Factory by lazy {
        DefaultHttpDataSource.Factory()
            .setUserAgent(USER_AGENT)
            .setConnectTimeoutMs(CONNECT_TIMEOUT_MS)
            .setReadTimeoutMs(READ_TIMEOUT_MS)
            .setAllowCrossProtocolRedirects(true)
    }

    /**
     * FLAG_BLOCK_ON_CACHE makes a read wait while another reader holds the same cache span locked,
     * rather than bypassing the cache.
     */
    fun create(): CacheDataSource.Factory =
        CacheDataSource.Factory()
            .setCache(cacheProvider.getOrCreate())
            .setUpstreamDataSourceFactory(upstreamFactory)
            .setFlags(CacheDataSource.FLAG_BLOCK_ON_CACHE)

    fun isFullyCached(url: String, expectedLength: Long?): Boolean {
        val cache = cacheProvider.getOrCreate()
        val metadata = cache.getContentMetadata(url)
        // The length stored in the cache metadata wins, then expectedLength. If neither is known,
        // the result is false. For example, a length of 5000 checks bytes 0 to 4999.
        val contentLength = metadata.get("exo_len", -1L).takeIf { it != -1L }
            ?: expectedLength
            ?: return false

        return cache.isCached(url, 0L, contentLength)
    }
}

/**
 * Constants used by [PlayerCacheDataSourceFactory].
 */
private const val TAG = "PlayerCacheDataSourceFactory"

private const val USER_AGENT = "ADN-SDK"

private const val CONNECT_TIMEOUT_MS = 30_000

private const val READ_TIMEOUT_MS = 60_000
