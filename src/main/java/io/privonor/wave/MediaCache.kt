/*
 * Downloads remote media over HTTP and caches it as files in the "media" folder, with shared
 * preferences holding the set of cached paths and each path's last-use time. getOrLoadFile gives a
 * string result from the cached file or, failing that, the downloaded body text, while
 * downloadFile gives the path of the saved file. The async variants do this work on the io
 * executor and deliver the outcome on the cpu executor. clearExpiredCache runs its check at most
 * once per calendar day and deletes files not used for over seven days.
 */
package io.privonor.wave

import android.text.format.DateUtils
import android.webkit.URLUtil
import io.privonor.wave.Logger.LogCategory
import io.privonor.wave.threading.cpuExecutor
import io.privonor.wave.threading.ioExecutor
import java.io.IOException
import java.io.InputStream

internal class MediaCache(
    private val httpCall: HttpRequester,
    private val fileUtils: SdkPrefs,
    private val sharedPref: SharedPrefsCache,
) {

    private fun isCacheExpired(key: String): Boolean {
        // A path with no stored time defaults to now, so the difference is about zero and it never
        // counts as expired; a time stored 8 days ago gives 8 days > 7 days, so it is expired.
        return (TimeUtils.currentTimeMs() - sharedPref.getLong(key, TimeUtils.currentTimeMs())) > CACHE_EXPIRATION_MS
    }

    /**
     * Stamps the path with the current time, which restarts its expiry, and rewrites the path set
     * only when the path was not already in it.
     */
    private fun recordDownloadedFile(path: String) = cpuExecutor {
        val fileSet = sharedPref.getStringSet(DOWNLOADED_FILES_KEY, setOf()).toMutableSet()

        val now = TimeUtils.currentTimeMs()
        sharedPref.putLong(path, now)
        if (fileSet.add(path)) {
            sharedPref.putStringSet(DOWNLOADED_FILES_KEY, fileSet)
        }
    }

    fun deleteFile(path: String) = ioExecutor {
        fileUtils.deleteFile(path)
    }

    private fun fileNameFromUrl(url: String): String {
        // Cache files are named only by this guessed name, so URLs that yield the same name share
        // one cache entry.
        return URLUtil.guessFileName(url, null, null)
    }

    /**
     * A body of length zero counts as a failure, but an unknown length (-1) passes. Exceptions
     * from the request are returned as a failure rather than thrown.
     */
    private fun downloadResponse(url: String): Result<InputStream> {
        return try {
            val response = httpCall.execute2(url = url, headers = mapOf("Accept-Encoding" to "gzip"))

            if (response.isSuccessful) {
                (response.body?.takeIf { it.contentLength() != 0L }?.byteStream())
                    ?.let { Result.success(it) }
                    ?: Result.failure(IOException("Empty response body was received: $url"))
            } else {
                Result.failure(IOException("Unsuccessful response code received: ${response.code}"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    private fun saveStream(
        inputStream: InputStream,
        localFileName: String
    ): Result<String> = fileUtils.saveFile(inputStream, localFileName, "media")
        .mapFailure { IOException("Error trying to cache downloaded content", it) }

    /**
     * Exactly one of the two callbacks runs, on the cpu executor, once the lookup on the io
     * executor has finished.
     */
    fun loadAsync(
        url: String,
        shouldCache: Boolean = true,
        onSuccess: (String) -> Unit,
        onFailure: (Throwable) -> Unit
    ) {
        ioExecutor {
            getOrLoadFile(url, shouldCache)
                .onFailure {
                    cpuExecutor {
                        onFailure(it)
                    }
                }
                .onSuccess {
                    cpuExecutor {
                        onSuccess(it)
                    }
                }
        }
    }

    /**
     * A cached file that exists and reads successfully gets its timestamp refreshed; a failed read
     * falls through to a fresh download.
     */
    fun getOrLoadFile(url: String, shouldCache: Boolean = true): Result<String> {
        val fileName = fileNameFromUrl(url)
        val filePath = fileUtils.getFilePath(fileName, "media")
        return if (filePath != null) {
            // Falls back to downloading when the cached file can't be read
            fileUtils.readFile(filePath)
                .onSuccess { recordDownloadedFile(filePath) }
                .let { result ->
                    if (result.exceptionOrNull() == null) result else fetchAndCache(url, shouldCache, fileName)
                }
        } else {
            fetchAndCache(url, shouldCache, fileName)
        }
    }

    /**
     * The body text is returned as soon as it is read, and saving happens later on the io
     * executor. A failed save is only logged and does not change the result. With shouldCache
     * false, nothing is written or recorded.
     */
    private fun fetchAndCache(url: String, shouldCache: Boolean, fileName: String): Result<String> =
        downloadResponse(url)
            .map { inputStream ->
                inputStream
                    .readStreamText()
                    .also { resultBody ->
                        if (shouldCache) {
                            ioExecutor {
                                resultBody
                                    .toByteArray()
                                    .inputStream()
                                    .also { stream ->
                                        saveStream(stream, fileName)
                                            .onSuccess(::recordDownloadedFile)
                                            .onFailure {
                                                val analyticsLogger = Logger
                                                analyticsLogger.logError(
                                                    category = LogCategory.Cache,
                                                    message = "Failed to cache content",
                                                    throwable = it,
                                                )
                                            }
                                    }
                            }
                        }
                    }
            }

    /**
     * Same threading as loadAsync, but the result is a file path rather than content.
     */
    fun downloadAsync(
        url: String,
        onSuccess: (String) -> Unit,
        onFailure: (Throwable) -> Unit
    ) {
        ioExecutor {
            downloadFile(url)
                .onFailure {
                    cpuExecutor {
                        onFailure(it)
                    }
                }
                .onSuccess {
                    cpuExecutor {
                        onSuccess(it)
                    }
                }
        }
    }

    /**
     * Unlike getOrLoadFile, an existing file is returned by path without being read. A new
     * download is saved synchronously, and the saved path is returned.
     */
    fun downloadFile(url: String): Result<String> {
        val fileName = fileNameFromUrl(url)
        val filePath = fileUtils.getFilePath(fileName, "media")
        return if (filePath != null) {
            recordDownloadedFile(filePath)
            Result.success(filePath)
        } else {
            downloadResponse(url)
                .fold(
                    onSuccess = {
                        saveStream(it, fileName)
                            .onSuccess(::recordDownloadedFile)
                    },
                    onFailure = { Result.failure(it) }
                )
        }
    }

    fun clearExpiredCache() {
        val analyticsLogger = Logger
        analyticsLogger.log(LogCategory.Init, LogCategory.Cache, "Checking cache for expiry triggered")
        // The default of -1 is not today, so the first check ever goes ahead.
        val lastCheckTime = sharedPref.getLong(LAST_CHECK_TIME_KEY, -1)
        if (DateUtils.isToday(lastCheckTime)) {
            analyticsLogger.logWithData(
                LogCategory.Init,
                LogCategory.Cache,
                "Check was already done for this day",
                "LastCheckTime" to lastCheckTime,
            )
            return
        }

        // Temporary-file cleanup is only queued, so it may still be running when this method
        // returns.
        ioExecutor {
            fileUtils.cleanUpTempFiles("media")
        }

        // The time is written before the scan and even when no files are tracked, so later calls
        // on the same day return early.
        sharedPref.putLong(LAST_CHECK_TIME_KEY, TimeUtils.currentTimeMs())
        val fileSet = sharedPref.getStringSet(DOWNLOADED_FILES_KEY, setOf())

        if (fileSet.isEmpty()) {
            return
        }

        val filesToCheck: MutableSet<String> = fileSet.toMutableSet()

        analyticsLogger.logWithData(
            LogCategory.Init,
            LogCategory.Cache,
            "Checking expiry of cached files",
            TrackingKey.Count to filesToCheck.size,
        )
        val originalNumberOfFiles = filesToCheck.size
        // The predicate deletes each expired file as a side effect and returns true so the path
        // also leaves the set. File deletion is queued, while the timestamp entry is removed at
        // once.
        filesToCheck.removeAll { filePath ->
            val isExpired = isCacheExpired(filePath)
            if (isExpired) {
                Logger.logDebug(
                    LogCategory.Init,
                    LogCategory.Cache,
                    "Removing cached file",
                    "Path" to filePath,
                    "CacheTime" to sharedPref.getLong(filePath, TimeUtils.currentTimeMs())
                )

                ioExecutor {
                    fileUtils.deleteFile(filePath)
                }
                sharedPref.remove(filePath)
            }
            isExpired
        }

        // The set is rewritten only when at least one path was removed.
        if (originalNumberOfFiles != filesToCheck.size) {
            sharedPref.putStringSet(DOWNLOADED_FILES_KEY, filesToCheck)
        }
    }

    companion object {
        /**
         * 7 × 86,400,000 ms = 604,800,000 ms.
         */
        private const val CACHE_EXPIRATION_MS = 7 * DateUtils.DAY_IN_MILLIS
        const val DOWNLOADED_FILES_KEY = "io.privonor.wave.DOWNLOADED_FILES"
        private const val LAST_CHECK_TIME_KEY = "io.privonor.wave.MEDIA_CACHE_CHECKED_TIMESTAMP"
    }
}
