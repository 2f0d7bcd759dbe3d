package io.privonor.wave

import io.privonor.wave.threading.ioExecutor

/** The media cache's start: [load] drops the cached media files that have expired, once a day at most. */
internal class GeoResolver(private val mediaCache: MediaCache) {
    private var loaded = false

    @Synchronized
    fun load() {
        // Only the first call per instance schedules the cleanup, which runs on the io executor.
        if (loaded) return
        loaded = true
        ioExecutor { mediaCache.clearExpiredCache() }
    }
}
