package welvavik.sdkdevkit.android.adrenderer.internal.vast

import java.util.Comparator

import welvavik.sdkdevkit.android.adrenderer.internal.vast.model.Companion

/**
 * The two scores from compareCompanions are compared in reverse, so the companion with the higher
 * first score sorts first.
 */
internal class CompanionComparatorBestFirst(
    private val targetWidthPx: Int? = null,
    private val targetHeightPx: Int? = null
): Comparator<Companion> {
    /**
     * Compares two companions.
     * Then return negative if item 1 is better than item 2, positive if item 1 is worse than 2 or 0 if they are equal.
     */
    override fun compare(c1: Companion, c2: Companion): Int
        = compareCompanions(
            c1,
            c2,
            targetWidthPx,
            targetHeightPx
        ).let { (result1, result2) -> result2.compareTo(result1) }
}
