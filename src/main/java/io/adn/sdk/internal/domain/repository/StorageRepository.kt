package io.adn.sdk.internal.domain.repository

import java.io.File
import java.io.IOException

/**
 * Repository for managing file storage and caching.
 *
 * This repository provides methods to store files in a cache directory
 * using a hashed URL-based file identification system.
 */
internal interface StorageRepository {
    /**
     * Creates a File object based on the hash of the provided URL.
     *
     * @param url The source URL
     * @return A File object with a location based on the URL hash
     */
    fun createFileFromUrl(url: String): File?

    /**
     * Gets a cached file for the given URL if it exists and is not stale.
     *
     * @param url The source URL
     * @param ttlMillis Maximum age in milliseconds for the cached file
     * @return The cached file if it exists and is fresh, null otherwise
     */
    fun getCachedFile(url: String, ttlMillis: Long? = null): File?

    /**
     * Creates a temporary file in the cache directory.
     *
     * @return A temporary File object in the cache directory
     */
    fun createTempFile(): File?

    /**
     * Cleans up the cached files.
     */
    fun cleanup()

    /**
     * Retrieves the content of an asset file.
     *
     * @param assetName The name of the asset file
     * @return The content of the asset as a String
     * @throws IOException if the asset cannot be read
     */
    @Throws(IOException::class)
    fun getAssetContent(assetName: String): String
}
