package welvavik.sdkdevkit.android.adrenderer.internal.vast

import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.statement.readRawBytes
import io.ktor.http.HttpStatusCode
import io.ktor.http.isSuccess
import java.io.File
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import welvavik.sdkdevkit.android.core.ApplicationContext
import welvavik.sdkdevkit.android.core.httpClientInstance

/**
 * One day: 24 × 60 × 60 × 1000 = 86,400,000 ms.
 */
private const val MAX_AGE_MILLIS = 24 * 60 * 60 * 1000L

/** Downloads media files into the app's cache (one file a url, kept a day), so that the video plays from the device. */
private class VastMediaRepositoryImpl(
    private val httpClient: HttpClient,
    private val dir: File,
) : VastMediaRepository {

    override suspend fun getMediaFile(url: String): Result = withContext(Dispatchers.IO) {
        // A name-based UUID of the url, so the same url always maps to the same file.
        val file = File(dir, UUID.nameUUIDFromBytes(url.toByteArray()).toString())
        // The final name only ever appears by rename after a full write, so an existing file is a
        // finished download.
        if (file.isFile) return@withContext Result.File(file)
        try {
            val response = httpClient.get(url)
            when {
                // 404 is reported apart from other failures.
                response.status == HttpStatusCode.NotFound -> Result.NotFound
                !response.status.isSuccess() -> Result.Error
                else -> {
                    dir.mkdirs()
                    // Written under a .part name first, so an interrupted write never passes as
                    // cached.
                    val part = File(dir, file.name + ".part")
                    part.writeBytes(response.readRawBytes())
                    if (part.renameTo(file)) Result.File(file) else Result.Error
                }
            }
        } catch (e: Exception) {
            Result.Error
        }
    }

    override fun tryCleanup() {
        val now = System.currentTimeMillis()
        // Age is taken from the last modification, so stale .part files go too; a failed listing
        // (null) deletes nothing.
        dir.listFiles()?.filter { now - it.lastModified() > MAX_AGE_MILLIS }?.forEach { it.delete() }
    }
}

internal fun VastMediaRepository(): VastMediaRepository =
    VastMediaRepositoryImpl(httpClientInstance(), File(ApplicationContext().cacheDir, "welvavik_vast_media"))
