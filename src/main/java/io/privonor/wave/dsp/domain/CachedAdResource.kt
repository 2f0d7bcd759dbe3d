/*
 * Keeps a downloaded copy of a remote ad resource as a local file and reports its path only while
 * that file still exists. Construction with prefetch on runs download on cpuExecutor; download
 * skips when the cached file is valid or a request is already pending, otherwise it asks
 * AdNetworkParams.pipeline.downloadAsync and stores the returned path. localPath is volatile
 * because the download callback writes it while validLocalPath, localUri and isCachedFileValid
 * read it. Subclasses refine isCachedFileValid and release and reach the path through the
 * protected getter, setter and deleteLocalFile.
 */
package io.privonor.wave.dsp.domain

import android.net.Uri
import io.privonor.wave.AdNetworkParams
import io.privonor.wave.LogKeys
import io.privonor.wave.Logger3
import io.privonor.wave.Logger3.LogCategory
import io.privonor.wave.threading.cpuExecutor
import java.io.File
import kotlin.jvm.Transient
import kotlin.jvm.Volatile

abstract class CachedAdResource(
    val url: String,
    val adId: String,
    @Transient private val prefetch: Boolean = true
) {
    /**
     * Set by the first download attempt and never cleared, so after a failed download or a lost
     * file only download(force = true) fetches again.
     */
    @Transient
    private var downloadRequested = false

    @Transient
    @Volatile
    private var localPath: String? = null

    init {
        if (prefetch) {
            cpuExecutor {
                download()
            }
        }
    }

    val validLocalPath: String?
        get() = if (isCachedFileValid()) localPath else null

    val localUri: Uri?
        get() = validLocalPath?.let {
            Uri.parse(it)
        }

    @Synchronized
    open fun isCachedFileValid(): Boolean {
        // Copied into a local so the existence check, the log and the delete all use the same path
        // even if the callback replaces the field meanwhile.
        val localPath = localPath
        if (localPath != null) {
            val exists = File(localPath).exists()
            if (!exists) {
                Logger3.analytics.warning(
                    LogCategory.AdResource,
                    "Resource was successfully downloaded but not available as file",
                    LogKeys.AdId to adId, LogKeys.URL to url, "LocalPath" to localPath
                )
                // Clears the stale path, so later checks return false without touching the file
                // system.
                deleteLocalFile()
            }
            return exists
        }
        return false
    }

    protected fun getLocalPath(): String? {
        return localPath
    }

    protected fun setLocalPath(newValue: String?) {
        localPath = newValue
    }

    protected fun deleteLocalFile() {
        // The field is cleared before the pipeline deletes the file, so readers stop getting the
        // path first; a null path does nothing.
        localPath?.let {
            localPath = null
            AdNetworkParams.pipeline.deleteFile(it)
        }
    }

    /**
     * Ensures the resource is downloaded and cached locally.
     * Checks the validity of the file before deciding whether to download it.
     */
    fun download(force: Boolean = false) {
        if (isCachedFileValid()) {
            Logger3.analytics.debug(
                LogCategory.AdResource,
                "Ad resource already available locally, skipping download",
                LogKeys.AdId to adId, LogKeys.URL to url, "isVideo" to (this is VideoResource)
            )
            return
        }

        // A pending or failed earlier request blocks a second one unless force is true.
        if (downloadRequested && !force) {
            // a download was already requested, so leave it to that request
            return
        }

        downloadRequested = true

        Logger3.analytics.info(
            LogCategory.AdResource,
            LogCategory.Network,
            "Downloading ad resource",
            LogKeys.AdId to adId, LogKeys.URL to url
        )
        AdNetworkParams.pipeline.downloadAsync(url, { localPath ->
            Logger3.analytics.info(
                LogCategory.AdResource,
                LogCategory.Network,
                "Successfully downloaded ad resource",
                LogKeys.AdId to adId,
                LogKeys.URL to url
            )
            // Runs in the pipeline's callback; the path is stored only on success, and a failure
            // just logs and leaves localPath unchanged.
            setLocalPath(localPath)
        }, { error ->
            Logger3.analytics.error(
                LogCategory.AdResource,
                LogCategory.Network,
                "Failed to download ad resource",
                error,
                LogKeys.AdId to adId, LogKeys.URL to url
            )
        }
        )
    }

    open fun release() {
    }
}
