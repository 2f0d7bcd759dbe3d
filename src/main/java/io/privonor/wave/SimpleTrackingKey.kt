package io.privonor.wave

/** A log key whose values are short and searchable: Sentry-format reports send these as tags, the others as extra data. */
sealed class SimpleTrackingKey(rawValue: String) : LogKeys(rawValue) {
    companion object {
        /**
         * Built fresh on each call. A key added to LogKeys is sent as extra data until it is
         * listed here.
         */
        fun keys(): Set<String> = listOf(
            LogKeys.ContentType, LogKeys.Event, LogKeys.EventReason, LogKeys.PlacementType, LogKeys.AdToken, LogKeys.AdId,
            LogKeys.CampaignID, LogKeys.CreativeID, LogKeys.PlacementID, LogKeys.EventState, LogKeys.ImpressionID,
            LogKeys.AuctionID, LogKeys.BidderName, LogKeys.SDKHash
        ).mapTo(mutableSetOf()) { it.rawValue }
    }
}
