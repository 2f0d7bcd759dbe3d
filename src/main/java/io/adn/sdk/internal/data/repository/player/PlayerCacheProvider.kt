/*
 * Lazily opens one SimpleCache per provider in cacheDir, evicting least recently used content once
 * maxCacheSizeBytes is exceeded.
 */
package io.adn.sdk.internal.data.repository.player

import android.content.Context
import com.google.android.exoplayer2.database.StandaloneDatabaseProvider
import com.google.android.exoplayer2.upstream.cache.Cache
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import java.io.File

class PlayerCacheProvider(
    private val context: Context,
    private val cacheDir: File,
    private val maxCacheSizeBytes: Long
) {

    @Volatile
    private var cache: SimpleCache? = null

    fun getOrCreate(): Cache {
        cache?.let { return it }

        // The volatile read skips locking once the cache exists. The recheck inside synchronized
        // stops two threads from opening two SimpleCache instances on one directory.
        return synchronized(this) {
            cache ?: createCache().also { cache = it }
        }
    }

    private fun createCache(): SimpleCache {
        if (!cacheDir.exists()) {
            cacheDir.mkdirs()
        }

        return SimpleCache(
            cacheDir,
            LeastRecentlyUsedCacheEvictor(maxCacheSizeBytes),
            StandaloneDatabaseProvider(context)
        )
    }
}
