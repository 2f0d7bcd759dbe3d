package io.privonor.wave

import io.privonor.wave.Clock.DefaultSessionConfig
import io.privonor.wave.api.shared.placement.v1.PlacementType

/**
 * Holds one impression. Every field but time is optional and null by default; time is read from
 * DefaultSessionConfig whenever an instance is built without one.
 */
data class ImpressionData2(
    val time: Long = DefaultSessionConfig.currentTime(), // Time of the impression
    val cpi: String? = null, // CPI value
    val cpm: String? = null, // CPM value
    val auctionId: String? = null, // Auction id
    val dsp: String? = null, // DSP
    val network: String? = null, // Network
    val placementId: String? = null, // Placement id
    val placementType: PlacementType? = null, // Placement type
    val creativeId: String? = null // Creative id
) {
    // The string form is labelled "ImpressionData"
    override fun toString(): String =
        "ImpressionData(time=" + time + ", cpi=" + cpi + ", cpm=" + cpm + ", auctionId=" + auctionId +
                ", dsp=" + dsp + ", network=" + network + ", placementId=" + placementId +
                ", placementType=" + placementType + ", creativeId=" + creativeId + ")"
}
