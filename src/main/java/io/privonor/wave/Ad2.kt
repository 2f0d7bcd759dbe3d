/*
 * Holds one ad's auction, campaign, experiment and placement data, turns its identifying fields
 * into tracking key pairs for analytics logging, and decides expiry from an optional timeout
 * counted from the creation timestamp.
 */
package io.privonor.wave

import io.privonor.wave.ad.AdType
import io.privonor.wave.dsp.domain.Auction
import io.privonor.wave.dsp.domain.Campaign
import io.privonor.wave.dsp.domain.Experiment
import io.privonor.wave.dsp.domain.TestUser

abstract class Ad2(
    val id: String,
    val type: AdType,
    val placementId: String,
    val bidderName: String,
    val auction: Auction,
    val experiment: Experiment,
    val trackingEvents: List<ProcessedTrackingEvent>?,
    val campaign: Campaign,
    val testUser: TestUser,
    val extras: Map<String, Any?>?,
    val skippable: Boolean,
    val adMarkup: String?,
    val sessionId: String?,
    val payloadIdentifier: String,
    val muted: Boolean,
    val timeoutSeconds: Int?,
    val createdAtMillis: Long = Clock.DefaultSessionConfig.currentTimeMillis()
) {
    val adId: String get() = id
    val key: String get() = id

    fun adId(): String = id

    open fun release() {}

    /**
     * Missing campaign and creative ids become empty strings, so every pair carries a string
     * value; subclasses can override this to add pairs, and the alias methods below all return its
     * result.
     */
    open fun toAnalyticsPairs(): Array<Pair<TrackingKey, String>> = arrayOf(
        TrackingKey.AuctionID to auction.id,
        TrackingKey.BidderName to bidderName,
        TrackingKey.CampaignID to campaign.id.orEmpty(),
        TrackingKey.CreativeID to campaign.creativeId.orEmpty(),
        TrackingKey.PlacementID to placementId,
        TrackingKey.PlacementType to type.toPlacementType().name,
        TrackingKey.AdId to id
    )

    fun logPairs() = toAnalyticsPairs()
    fun logParams() = toAnalyticsPairs()
    fun toLogPairs() = toAnalyticsPairs()
    fun logFields() = toAnalyticsPairs()
    fun analyticsFields() = toAnalyticsPairs()

    fun isExpired(): Boolean {
        // Seconds become milliseconds, so 30 gives 30000; a null, zero or negative timeout makes
        // the ad never expire.
        val timeout = timeoutSeconds?.times(1_000)?.takeIf { it > 0 } ?: return false
        // Expiry needs strictly more than the timeout to have passed: created at 1000 with a 30 s
        // timeout, it is not expired at 31000 but is at 31001.
        return Clock.DefaultSessionConfig.currentTimeMillis() - createdAtMillis > timeout
    }
}
