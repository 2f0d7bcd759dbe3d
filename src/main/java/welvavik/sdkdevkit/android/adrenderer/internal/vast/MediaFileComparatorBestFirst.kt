package welvavik.sdkdevkit.android.adrenderer.internal.vast

import java.util.Comparator

import welvavik.sdkdevkit.android.adrenderer.internal.vast.model.MediaFile

/**
 * The scores from compareMediaFiles are compared in reverse, so an ascending sort puts the
 * higher-scored file first.
 */
internal class MediaFileComparatorBestFirst(
    private val targetFileSizeInMegabytes: Double,
    private val adDurationMillis: Long? = null,
    private val targetWidthPx: Int? = null,
    private val targetHeightPx: Int? = null,
) : Comparator<MediaFile> {

    /**
     * Compares two media files.
     * Then return negative if item 1 is better than item 2, positive if item 1 is worse than 2 or 0 if they are equal.
     */
    override fun compare(mf1: MediaFile, mf2: MediaFile): Int
            = compareMediaFiles(
                mf1,
                mf2,
                targetFileSizeInMegabytes,
                adDurationMillis,
                targetWidthPx,
                targetHeightPx
            ).let { (result1, result2) -> result2.compareTo(result1) }

}
