/*
 * Fetches a media file by URL and offers a cleanup step.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast

internal interface VastMediaRepository {
    suspend fun getMediaFile(url: String): Result
    fun tryCleanup()
}
