/*
 * Caches a video file and, while validateOnLoad is true, checks its content on each validity
 * check, not just its existence. Prefetch is passed as false, so nothing downloads until download
 * is called. A MediaMetadataRetriever opened on the cached file decides validity: if it cannot be
 * opened or reports no video track, the file is deleted. The last retriever is kept in a field,
 * reused by getFrameBitmap and freed by release.
 */
package io.privonor.wave.dsp.domain

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import io.privonor.wave.AdapterGeneration
import io.privonor.wave.LogKeys
import io.privonor.wave.Logger3
import io.privonor.wave.Logger3.LogCategory
import kotlin.jvm.Transient

@AdapterGeneration
open class VideoResource(url: String, adId: String) : CachedAdResource(url, adId, false) {

    @Transient
    private var metadataRetriever: MediaMetadataRetriever? = null

    @Transient
    private var validateOnLoad = true

    /**
     * The has-video key is treated as present only when the retriever returns a non-null value for
     * it.
     */
    private fun hasVideoTrack(metadataRetriever: MediaMetadataRetriever) =
        metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO) != null

    /**
     * The previous retriever is released only after the new one opens the file, so a failure keeps
     * the old one; errors while releasing are ignored.
     */
    private fun createMetadataRetriever(): MediaMetadataRetriever? {
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(getLocalPath())
            metadataRetriever?.let { runCatching { it.release() } }
            metadataRetriever = retriever
            retriever
        } catch (e: Exception) {
            Logger3.analytics.error(
                category = LogCategory.AdResource,
                message = "Error trying to create video metadata retriever",
                throwable = e,
                LogKeys.AdId to adId
            )
            null
        }
    }

    /**
     * Each call while validateOnLoad is true opens a new retriever, replacing the stored one.
     */
    @Synchronized
    override fun isCachedFileValid(): Boolean {
        val isValid = super.isCachedFileValid()
        if (isValid && validateOnLoad) {
            Logger3.analytics.debug(
                LogCategory.AdResource,
                "Checking the video cached file validity",
                LogKeys.AdId to adId, LogKeys.URL to url
            )
            val retriever = createMetadataRetriever()
            // A file the retriever cannot open counts as corrupt: it is deleted and reported
            // invalid.
            if (retriever == null) {
                deleteLocalFile()
                return false
            }
            val isHasVideoTrack = hasVideoTrack(retriever)
            if (!isHasVideoTrack) {
                Logger3.analytics.warning(
                    LogCategory.AdResource,
                    "Downloaded video resource has no video content",
                    LogKeys.AdId to adId, LogKeys.URL to url
                )
                deleteLocalFile()
                if (!isHasVideoTrack) return false
            }
        }
        return isValid
    }

    override fun release() {
        super.release()
        try {
            // The field is cleared only if release succeeds; an exception is logged.
            metadataRetriever?.release()
            metadataRetriever = null
        } catch (e: Exception) {
            Logger3.analytics.error(LogCategory.Unknown, "Unknown error happened", e)
        }
    }

        /**
         * Uses the stored retriever or opens one; negative times clamp to 0 and milliseconds
         * become microseconds, e.g. 1500 ms becomes 1500000, and the nearest sync frame is
         * returned. Errors give null.
         */
        fun getFrameBitmap(timeMillis: Long): Bitmap? {
        val retriever = metadataRetriever ?: createMetadataRetriever()
        if (retriever != null) {
            try {
                return retriever.getFrameAtTime(
                    0L.coerceAtLeast(timeMillis) * 1000,
                    MediaMetadataRetriever.OPTION_CLOSEST_SYNC
                )
            } catch (e: Exception) {
                Logger3.analytics.error(
                    category = LogCategory.AdResource,
                    message = "Failed to retrieve video frame bitmap",
                    throwable = e,
                    LogKeys.AdId to adId
                )
            }
        }
        return null
    }

    /**
     * With false, isCachedFileValid only checks that the file exists.
     */
    fun setValidateOnLoad(check: Boolean) {
        validateOnLoad = check
    }
}
