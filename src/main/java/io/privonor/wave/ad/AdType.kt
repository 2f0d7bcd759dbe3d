package io.privonor.wave.ad

import io.privonor.wave.api.shared.placement.v1.PlacementType

enum class AdType {
    BANNER,
    INTERSTITIAL,
    VIDEO_REWARDED;

    fun toPlacementType(): PlacementType = when (this) {
        BANNER -> PlacementType.BANNER
        // Interstitials map to the video interstitial placement type.
        INTERSTITIAL -> PlacementType.VIDEO_INTERSTITIAL
        VIDEO_REWARDED -> PlacementType.VIDEO_REWARDED
    }
}
