/*
 * Ranks VAST creatives: resources and icons by a fixed ranking of resource types, and companions
 * and media files by pairwise scores measured against target dimensions. Each scoring function
 * runs several criteria. Each criterion returns a pair of win flags, and one point is added for
 * every true flag. Most criteria compute a signed deviation from the target and pass it to
 * commonCoefficientComparator; a null deviation means that criterion could not be measured for
 * that item. The two factory functions pass their targets to the companion and media file
 * comparator classes.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast

import kotlin.math.abs
import welvavik.sdkdevkit.android.adrenderer.internal.vast.model.Companion
import welvavik.sdkdevkit.android.adrenderer.internal.vast.model.CreativeType
import welvavik.sdkdevkit.android.adrenderer.internal.vast.model.Icon
import welvavik.sdkdevkit.android.adrenderer.internal.vast.model.MediaFile
import welvavik.sdkdevkit.android.adrenderer.internal.vast.model.VastResource

/**
 * The arguments are swapped (vr2 before vr1), so the higher getCmpValue sorts first: Html, then JS
 * Static, then other Static, then IFrame.
 */
internal val VastResourceComparatorBestFirst = Comparator<VastResource> { vr1, vr2 ->
    getCmpValue(vr2).compareTo(getCmpValue(vr1))
}

/**
 * Icons are ordered only by their resource, using the same type ranking.
 */
internal val IconComparatorBestFirst = Comparator<Icon> { i1, i2 ->
    VastResourceComparatorBestFirst.compare(i1.resource, i2.resource)
}

internal fun getCompanionComparatorBestFirst(
    targetWidthPx: Int?,
    targetHeightPx: Int?
): Comparator<Companion> = CompanionComparatorBestFirst(targetWidthPx, targetHeightPx)

internal fun getMediaFileComparatorBestFirst(
    targetFileSizeInMegabytes: Double,
    adDurationMillis: Long?,
    targetWidthPx: Int?,
    targetHeightPx: Int?,
): Comparator<MediaFile> = MediaFileComparatorBestFirst(
    targetFileSizeInMegabytes,
    adDurationMillis,
    targetWidthPx,
    targetHeightPx,
)

/**
 * Returns both scores rather than a sign, so each can range from 0 to 3 and ties can score for
 * both sides. For example, if c1 is closer in area, both have the same aspect ratio and only c2
 * has a Static resource, the result is 2 to 2.
 */
internal fun compareCompanions(
    c1: Companion,
    c2: Companion,
    targetWidthPx: Int? = null,
    targetHeightPx: Int? = null,
): Pair<Int, Int> {
    var c1Score = 0
    var c2Score = 0

    // Destructures a criterion's win pair and adds a point for each true flag through the captured
    // counters.
    val incScoreIfWon = { (b1, b2): Pair<Boolean, Boolean> ->
        if (b1) {
            c1Score++
        }
        if (b2) {
            c2Score++
        }
    }

    incScoreIfWon(compareByArea(c1, c2, targetWidthPx, targetHeightPx))

    incScoreIfWon(compareByAspectRatio(c1, c2, targetWidthPx, targetHeightPx))

    incScoreIfWon(compareByAvailableVastResources(c1, c2))

    return c1Score to c2Score
}

/**
 * Each side can score from 0 to 3. Without adDurationMillis the file size criterion returns false
 * for both sides and adds nothing.
 */
internal fun compareMediaFiles(
    mf1: MediaFile,
    mf2: MediaFile,
    targetFileSizeInMegabytes: Double,
    adDurationMillis: Long? = null,
    targetWidthPx: Int? = null,
    targetHeightPx: Int? = null,
): Pair<Int, Int> {
    var mf1Score = 0
    var mf2Score = 0

    val incScoreIfWon = { (b1, b2): Pair<Boolean, Boolean> ->
        if (b1) {
            mf1Score++
        }
        if (b2) {
            mf2Score++
        }
    }

    incScoreIfWon(compareByArea(mf1, mf2, targetWidthPx, targetHeightPx))
    incScoreIfWon(compareByAspectRatio(mf1, mf2, targetWidthPx, targetHeightPx))

    incScoreIfWon(compareByFileSize(mf1, mf2, targetFileSizeInMegabytes, adDurationMillis))

    return mf1Score to mf2Score
}

/**
 * Higher is better; the when covers every resource kind the comparator sees.
 */
private fun getCmpValue(
    vr: VastResource
): Int = when (vr) {
    is VastResource.Html -> 4
    is VastResource.Static -> if (vr.resource.creativeType == CreativeType.JS) 3 else 2
    is VastResource.IFrame -> 1
}

/**
 * This criterion is not a deviation: each companion scores if it has at least one Static resource,
 * so both can win.
 */
private fun compareByAvailableVastResources(
    c1: Companion,
    c2: Companion
): Pair<Boolean, Boolean> {
    val hasStaticResource: (VastResource) -> Boolean = { it is VastResource.Static }

    val c1b = c1.resources.firstOrNull(hasStaticResource) != null
    val c2b = c2.resources.firstOrNull(hasStaticResource) != null
    return c1b to c2b
}

private fun compareByArea(
    c1: Companion,
    c2: Companion,
    targetWidthPx: Int? = null,
    targetHeightPx: Int? = null,
): Pair<Boolean, Boolean> {
    val c1Area = calculateAreaDeviation(
        c1.widthPx,
        c1.heightPx,
        targetWidthPx,
        targetHeightPx
    )
    val c2Area = calculateAreaDeviation(
        c2.widthPx,
        c2.heightPx,
        targetWidthPx,
        targetHeightPx
    )

    return commonCoefficientComparator(
        c1Coef = c1Area,
        c2Coef = c2Area
    )
}

private fun compareByArea(
    mf1: MediaFile,
    mf2: MediaFile,
    targetWidthPx: Int? = null,
    targetHeightPx: Int? = null,
): Pair<Boolean, Boolean> {
    val mf1Area = calculateAreaDeviation(
        mf1.widthPx,
        mf1.heightPx,
        targetWidthPx,
        targetHeightPx
    )
    val mf2Area = calculateAreaDeviation(
        mf2.widthPx,
        mf2.heightPx,
        targetWidthPx,
        targetHeightPx
    )

    return commonCoefficientComparator(
        c1Coef = mf1Area,
        c2Coef = mf2Area
    )
}

private fun compareByAspectRatio(
    c1: Companion,
    c2: Companion,
    targetWidthPx: Int? = null,
    targetHeightPx: Int? = null,
): Pair<Boolean, Boolean> {
    val c1Area = calculateAspectRatioDeviation(
        c1.widthPx,
        c1.heightPx,
        targetWidthPx,
        targetHeightPx
    )
    val c2Area = calculateAspectRatioDeviation(
        c2.widthPx,
        c2.heightPx,
        targetWidthPx,
        targetHeightPx
    )

    return commonCoefficientComparator(
        c1Coef = c1Area,
        c2Coef = c2Area
    )
}

private fun compareByAspectRatio(
    mf1: MediaFile,
    mf2: MediaFile,
    targetWidthPx: Int? = null,
    targetHeightPx: Int? = null,
): Pair<Boolean, Boolean> {
    val mf1Area = calculateAspectRatioDeviation(
        mf1.widthPx,
        mf1.heightPx,
        targetWidthPx,
        targetHeightPx
    )
    val mf2Area = calculateAspectRatioDeviation(
        mf2.widthPx,
        mf2.heightPx,
        targetWidthPx,
        targetHeightPx
    )

    return commonCoefficientComparator(
        c1Coef = mf1Area,
        c2Coef = mf2Area
    )
}

private fun compareByFileSize(
    mf1: MediaFile,
    mf2: MediaFile,
    targetFileSizeInMegabytes: Double,
    adDurationMillis: Long?,
): Pair<Boolean, Boolean> {
    val (d1, d2) = calculateFileSizeDeviation(
        mediaFile = mf1,
        targetFileSizeInMegabytes = targetFileSizeInMegabytes,
        adDurationMillis = adDurationMillis,
    ) to calculateFileSizeDeviation(
        mediaFile = mf2,
        targetFileSizeInMegabytes = targetFileSizeInMegabytes,
        adDurationMillis = adDurationMillis,
    )

    return commonCoefficientComparator(d1, d2)
}

// The deviation closer to zero wins; on equal distance the negative (smaller) one wins.
private fun commonCoefficientComparator(
    c1Coef: Double?,
    c2Coef: Double?,
): Pair<Boolean, Boolean> {
    // An item with a measurable deviation beats one without. If both are null, neither scores.
    if (c1Coef == null || c2Coef == null) {
        return (c1Coef != null) to (c2Coef != null)
    }

    val c1b: Boolean
    val c2b: Boolean

    when {
        c1Coef == c2Coef -> {
            c1b = true
            c2b = true
        }

        // Same distance but opposite signs, e.g. -5 vs 5: only the negative side wins, giving
        // (true, false).
        abs(c1Coef) == abs(c2Coef) -> {
            c1b = c1Coef < 0
            c2b = c2Coef < 0
        }

        else -> {
            val distance1 = abs(c1Coef)
            val distance2 = abs(c2Coef)

            // The strictly smaller distance wins, e.g. 3 vs -10 gives c1 the point.
            if (distance1.compareTo(distance2) < 0) {
                c1b = true
                c2b = false
            } else {
                c1b = false
                c2b = true
            }
        }
    }

    return c1b to c2b
}

private fun calculateAreaDeviation(
    widthPx: Int?,
    heightPx: Int?,
    targetWidthPx: Int?,
    targetHeightPx: Int?,
): Double? {
    // Any missing or zero dimension gives null. This also avoids dividing by zero in the matching
    // aspect ratio check.
    if (widthPx == null || widthPx == 0 || heightPx == null || heightPx == 0 ||
        targetWidthPx == null || targetWidthPx == 0 || targetHeightPx == null || targetHeightPx == 0
    ) {
        return null
    }

    // A negative result means smaller than the target. For example, 320x50 against a 300x250
    // target gives 16000 - 75000 = -59000.
    return widthPx.toDouble() * heightPx.toDouble() - targetWidthPx.toDouble() * targetHeightPx
}

private fun calculateAspectRatioDeviation(
    widthPx: Int?,
    heightPx: Int?,
    targetWidthPx: Int?,
    targetHeightPx: Int?,
): Double? {
    if (widthPx == null || widthPx == 0 || heightPx == null || heightPx == 0 ||
        targetWidthPx == null || targetWidthPx == 0 || targetHeightPx == null || targetHeightPx == 0
    ) {
        return null
    }

    // For example, 320/50 = 6.4 against 300/250 = 1.2 gives 5.2; a taller creative gives a
    // negative result.
    return widthPx.toDouble() / heightPx.toDouble() - targetWidthPx.toDouble() / targetHeightPx
}

/**
 * Estimated size minus target; a null estimate stays null, so this file loses the criterion.
 */
private fun calculateFileSizeDeviation(
    mediaFile: MediaFile,
    targetFileSizeInMegabytes: Double,
    adDurationMillis: Long?,
) = calculateFileSizeInMegabytes(
    mediaFile = mediaFile,
    adDurationMillis = adDurationMillis,
)?.let { it - targetFileSizeInMegabytes }

private fun calculateFileSizeInMegabytes(
    mediaFile: MediaFile,
    adDurationMillis: Long?
): Double? {
    // The estimate needs a duration; without one every media file gets null.
    if (adDurationMillis == null) {
        return null
    }
    val bitrate = mediaFile.bitrate
    val minBitrate = mediaFile.minBitrate
    val maxBitrate = mediaFile.maxBitrate
    // An explicit bitrate wins. Otherwise the midpoint of min and max is used, and it is null if
    // either is missing.
    val fixedBitrate = bitrate?.toDouble()
        ?: if (maxBitrate != null && minBitrate != null) (maxBitrate + minBitrate) / 2.0 else null

    return fixedBitrate?.let {
        // For example, a bitrate of 1024 over 30000 ms gives 1024 / 8 / 1024 * 30 = 3.75.
        it / 8 / 1024 * (adDurationMillis / 1000.0)
    }
}
