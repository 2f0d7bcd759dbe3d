package io.adn.sdk.internal.data.repository

import io.adn.sdk.internal.common.utils.existsAndNotEmpty
import io.adn.sdk.internal.domain.repository.AdFileLoader
import io.adn.sdk.internal.domain.repository.AdMeasurementJsRepository
import io.adn.sdk.internal.domain.repository.StorageRepository
import java.io.File
import java.io.IOException

/**
 * The OM SDK JS: downloaded from [omidRemoteJsUrl] into the asset cache and refreshed once older
 * than [cacheTtlMs]; until a download exists, the copy the app may bundle as asset [localOmidFileName].
 */
internal class AdMeasurementJsRepositoryImpl(
    private val storageRepository: StorageRepository,
    private val fileLoader: AdFileLoader,
    private val omidRemoteJsUrl: String,
    private val localOmidFileName: String,
    private val cacheTtlMs: Long,
) : AdMeasurementJsRepository {

    override val jsUrl: String
        get() = omidRemoteJsUrl

    /**
     * The downloaded copy is preferred; the bundled asset is read only when no usable download
     * exists.
     */
    override val jsContent: String
        @Throws(IOException::class)
        get() = cachedFile()?.readText() ?: storageRepository.getAssetContent(localOmidFileName)

    @Throws(IOException::class)
    override suspend fun fetch() {
        val cached = cachedFile()
        // Skips the download while the cached copy is younger than cacheTtlMs. With 86 400 000 ms
        // it refetches after a day. Download failures propagate.
        if (cached != null && System.currentTimeMillis() - cached.lastModified() < cacheTtlMs) return
        fileLoader.downloadFile(omidRemoteJsUrl)
    }

    /**
     * Empty files count as absent.
     */
    private fun cachedFile(): File? =
        storageRepository.getCachedFile(omidRemoteJsUrl, cacheTtlMs)?.takeIf { it.existsAndNotEmpty() }
}
