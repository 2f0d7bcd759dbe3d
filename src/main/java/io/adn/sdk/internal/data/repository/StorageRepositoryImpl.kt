/*
 * Manages a private app directory of downloaded ad assets, named by a hash of their URL, plus
 * temporary files. Lookups only build paths and check whether a file exists and how old it is.
 * cleanup() walks this directory and a separate player cache folder recursively, deleting
 * temporary and expired files. When free space is low but nonzero, it then clears every asset
 * file. Errors are logged, and the call returns null or nothing.
 */
package io.adn.sdk.internal.data.repository

import android.content.Context
import io.adn.sdk.internal.common.logger.Logger
import io.adn.sdk.internal.common.utils.randomUUID
import io.adn.sdk.internal.common.utils.toMD5
import io.adn.sdk.internal.domain.repository.StorageRepository
import java.io.File
import java.io.IOException

private const val CLASS_NAME = "FileCache"
private const val CACHE_DIR = "adn_assets"
private const val TEMP = "TEMP"
/**
 * Free-space threshold of 80 MiB; below it, but above zero, cleanup deletes every file in the
 * asset directory.
 */
private const val MIN_CACHE_SIZE_BYTES = 80 * 1024 * 1024

internal class StorageRepositoryImpl(private val context: Context) : StorageRepository {
    /**
     * The same URL always gives the same file name, so the path can be rebuilt for lookup; the
     * File is not created on disk here.
     */
    override fun createFileFromUrl(url: String): File? = runCatching {
        File(getCacheDir(), url.toMD5())
    }.getOrElse {
        Logger.e(CLASS_NAME, it)
        null
    }

    override fun createTempFile(): File? = runCatching {
        // The TEMP prefix lets cleanup recognise these files and delete them whatever their age.
        File(getCacheDir(), TEMP + randomUUID())
    }.getOrElse {
        Logger.e(CLASS_NAME, it)
        null
    }

    override fun cleanup() {
        // 7 days
        cleanupExpiredAssetCache(ttlMillis = 604800000L)
        cleanupExpiredExoPlayerCache(ttlMillis = 604800000L)
    }

    /**
     * Returns the file only if it exists and, when a TTL is given, is no older than it; a null TTL
     * skips the age check.
     */
    override fun getCachedFile(url: String, ttlMillis: Long?): File? = createFileFromUrl(url)
        ?.takeIf { it.exists() && (ttlMillis == null || !it.isExpired(ttlMillis)) }

    @Throws(IOException::class)
    override fun getAssetContent(assetName: String): String {
        return context.assets.open(assetName)
            .use { it.bufferedReader().readText() }
    }

    private fun cleanupExpiredAssetCache(ttlMillis: Long) {
        runCatching {
            val cacheDir = getCacheDir() ?: return@runCatching
            if (!cacheDir.isDirectory) return@runCatching
            val now = System.currentTimeMillis()
            // Temporary files go regardless of age, others only once expired; sharing one now
            // value judges every file against the same instant.
            cleanDirectory(cacheDir) { file -> file.isTempAsset() || file.isExpired(ttlMillis, now) }
            val freeSpace = cacheDir.freeSpace
            // The range excludes 0, which File.freeSpace returns when the size can't be read, so
            // an unknown size never triggers the full wipe.
            if (freeSpace in (1L until MIN_CACHE_SIZE_BYTES)) {
                cleanDirectory(cacheDir) { it.isFile }
            }
        }.onFailure { error -> Logger.e(CLASS_NAME, error) }
    }

    private fun cleanupExpiredExoPlayerCache(ttlMillis: Long) {
        runCatching {
            val cacheDir = File(context.cacheDir, "adn_exoplayer_cache")
            if (cacheDir.isDirectory) {
                val now = System.currentTimeMillis()
                // The player cache gets only age-based pruning, with no temp or free-space rule.
                cleanDirectory(cacheDir) { file -> file.isExpired(ttlMillis, now) }
            }
        }.onFailure { error -> Logger.e(CLASS_NAME, error) }
    }

    private fun cleanDirectory(directory: File, shouldDeleteFile: (File) -> Boolean) {
        // listFiles returns null for a non-directory or on an I/O error; nothing is deleted then.
        val files = directory.listFiles() ?: return
        for (file in files) {
            when {
                file.isFile -> if (shouldDeleteFile(file)) file.delete()

                file.isDirectory -> {
                    cleanDirectory(file, shouldDeleteFile)
                    // A subdirectory left empty after its own cleaning is removed; one still
                    // holding kept files stays.
                    if (file.listFiles().isNullOrEmpty()) {
                        file.delete()
                    }
                }
            }
        }
    }

    private fun getCacheDir(): File = context.getDir(CACHE_DIR, Context.MODE_PRIVATE)
}

private fun File.isTempAsset(): Boolean = name.startsWith(TEMP)

private fun File.isExpired(ttlMillis: Long, now: Long = System.currentTimeMillis()): Boolean {
    val lastModifiedAt = lastModified()
    // A lastModified of 0, meaning missing or unknown, never counts as expired. Example: TTL of 7
    // days and a file modified 8 days ago gives a difference above the TTL, so it returns true.
    return lastModifiedAt > 0 && now - lastModifiedAt > ttlMillis
}
