package io.adn.sdk.internal.data.repository

import io.adn.sdk.internal.common.utils.existsAndNotEmpty
import io.adn.sdk.internal.common.utils.hasValidContent
import io.adn.sdk.internal.common.utils.toMegabytes
import io.adn.sdk.internal.common.utils.utcNow
import io.adn.sdk.internal.data.api.remote.RemoteDataSource
import io.adn.sdk.internal.domain.error.AdError
import io.adn.sdk.internal.domain.error.AdException
import io.adn.sdk.internal.domain.model.ad.FileContentType
import io.adn.sdk.internal.domain.model.ad.FileResource
import io.adn.sdk.internal.domain.model.analytics.AssetDownloadInfo
import io.adn.sdk.internal.domain.repository.AdFileLoader
import io.adn.sdk.internal.domain.repository.AssetDownloadMetricsRepository
import io.adn.sdk.internal.domain.repository.StorageRepository
import io.ktor.utils.io.jvm.javaio.toInputStream
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Downloads ad assets into the SDK's asset cache (one file per URL) and serves them from there
 * while they are valid; each download's outcome is kept for the bid token.
 */
internal class AdFileLoaderImpl(
    private val remoteService: RemoteDataSource,
    private val storageRepository: StorageRepository,
    private val assetDownloadMetricsRepository: AssetDownloadMetricsRepository,
) : AdFileLoader {

    /**
     * Downloads into a temp file first so the URL's cache path never holds a partial download.
     * Throws AssetCacheError if either file can't be created. Every attempt is recorded, e.g. 1500
     * ms becomes 1.5 seconds; failed attempts report size 0.0.
     */
    override suspend fun downloadFile(url: String): File = withContext(Dispatchers.IO) {
        val start = System.currentTimeMillis()
        val temp = storageRepository.createTempFile() ?: throw AdException(AdError.AssetCacheError)
        val target = storageRepository.createFileFromUrl(url) ?: throw AdException(AdError.AssetCacheError)
        runCatching {
            remoteService.loadAdFile(url).toInputStream().use { input ->
                temp.outputStream().use { input.copyTo(it) }
            }
            // renameTo can return false, for example across file systems. In that case the temp
            // file is copied over the target and then deleted.
            if (!temp.renameTo(target)) {
                temp.copyTo(target, overwrite = true)
                temp.delete()
            }
            target
        }.also { result ->
            assetDownloadMetricsRepository.addDownloadInfo(
                AssetDownloadInfo(
                    date = utcNow(),
                    downloadSuccess = result.isSuccess,
                    downloadedSize = if (result.isSuccess) target.length().toMegabytes() else 0.0,
                    downloadDuration = (System.currentTimeMillis() - start) / 1000.0,
                )
            )
            // Only the temp file is removed here. The failure is rethrown just below.
            if (result.isFailure) temp.delete()
        }.getOrThrow()
    }

    override suspend fun loadAdFile(url: String, contentType: FileContentType?): Result<FileResource.Local> =
        runCatching {
            getAdFile(url, contentType) ?: run {
                // AdExceptions pass through unchanged; any other failure becomes
                // AssetDownloadError.
                val file = runCatching { downloadFile(url) }.getOrElse {
                    throw it as? AdException ?: AdException(AdError.AssetDownloadError, it.message)
                }
                // A file with the wrong content type is deleted so a later getAdFile can't serve
                // it from the cache.
                if (contentType != null && !file.hasValidContent(contentType)) {
                    file.delete()
                    throw AdException(AdError.AssetDownloadError, "Invalid content: $url")
                }
                // Without an expected type, the resource is labelled Image.
                FileResource.Local(file.absolutePath, url, contentType ?: FileContentType.Image, fromCache = false)
            }
        }

    /**
     * Returns null for a missing, empty or wrongly typed cached file; the caller treats that as a
     * miss.
     */
    override fun getAdFile(url: String, contentType: FileContentType?): FileResource.Local? {
        val file = storageRepository.getCachedFile(url) ?: return null
        if (!file.existsAndNotEmpty()) return null
        if (contentType != null && !file.hasValidContent(contentType)) return null
        return FileResource.Local(file.absolutePath, url, contentType ?: FileContentType.Image, fromCache = true)
    }
}
