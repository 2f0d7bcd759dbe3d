package io.adn.sdk.internal.domain.repository

import io.adn.sdk.internal.domain.model.ad.FileContentType
import io.adn.sdk.internal.domain.model.ad.FileResource
import java.io.File

/**
 * loadAdFile reports failure through Result, while getAdFile is non-suspending and may return
 * null, so callers must handle a missing local file.
 */
internal interface AdFileLoader {
    /**
     * Downloads a file from the given URL.
     *
     * @param url The URL to download from.
     * @return The downloaded file.
     */
    suspend fun downloadFile(url: String): File

    /**
     * Loads a file from the given URL.
     *
     * @param url The URL to download from.
     * @param contentType The content type of the file, or null to detect from extension.
     * @return [Result] containing [FileResource.Local] on success.
     */
    suspend fun loadAdFile(url: String, contentType: FileContentType?): Result<FileResource.Local>

    /**
     * Gets a local file for the given URL.
     *
     * @param url The URL of the file.
     * @param contentType The content type of the file, or null to detect from extension.
     * @return [FileResource.Local] for the file.
     */
    fun getAdFile(url: String, contentType: FileContentType?): FileResource.Local?
}
