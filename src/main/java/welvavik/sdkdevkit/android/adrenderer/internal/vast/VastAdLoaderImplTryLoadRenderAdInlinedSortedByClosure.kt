/*
 * Compares two model ads by sequence with compareValues, so an ad whose sequence is null sorts
 * before any ad that has one.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast

import welvavik.sdkdevkit.android.adrenderer.internal.vast.model.Ad

/**
 * Orders ads by their sequence number.
 */
internal class VastAdLoaderImplTryLoadRenderAdInlinedSortedByClosure<T> : Comparator<Ad> {
    override fun compare(
        a: Ad,
        b: Ad,
    ): Int = compareValues(a.sequence, b.sequence)
}
