/*
 * Comparator ordering VAST creative DTOs by ascending sequence value, for sort calls such as
 * sortedWith.
 */
package io.adn.sdk.internal.data.repository

import io.adn.sdk.internal.data.dto.VastCreativeDto

internal class VastLoaderImplPrepareWrapperDataForInlineLambdaInlinedSortedByClosure14x1 : Comparator<VastCreativeDto> {
    override fun compare(a: VastCreativeDto, b: VastCreativeDto): Int =
        compareValues(a.sequence, b.sequence)
}
