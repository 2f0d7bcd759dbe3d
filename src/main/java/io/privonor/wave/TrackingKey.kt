package io.privonor.wave

/** A key of the logs' key/value pairs, by its raw value; [LogKeys] holds them, and callers also name them from here. */
interface TrackingKey : CharSequence {
    val rawValue: String
    /**
     * key and KEY are both aliases of rawValue, for callers that use either spelling.
     */
    val key: String get() = rawValue
    val KEY: String get() = rawValue

    /**
     * These are getters, not stored values, so each name returns the same LogKeys object on every
     * access.
     */
    companion object {
        val ActivityName get() = LogKeys.ActivityName
        val AdId get() = LogKeys.AdId
        val AdToken get() = LogKeys.AdToken
        val AuctionID get() = LogKeys.AuctionID
        val BidderName get() = LogKeys.BidderName
        val BidToken get() = LogKeys.BidToken
        val CampaignID get() = LogKeys.CampaignID
        val ContentType get() = LogKeys.ContentType
        val Count get() = LogKeys.Count
        val CreativeID get() = LogKeys.CreativeID
        val Duration get() = LogKeys.Duration
        val Event get() = LogKeys.Event
        val EventState get() = LogKeys.EventState
        val NewValue get() = LogKeys.NewValue
        val OldValue get() = LogKeys.OldValue
        val PlacementID get() = LogKeys.PlacementID
        val PlacementType get() = LogKeys.PlacementType
        val SDKHash get() = LogKeys.SDKHash
        val StartTime get() = LogKeys.StartTime
        val TimeElapsedMS get() = LogKeys.TimeElapsedMS
        val TotalTime get() = LogKeys.TotalTime
        val URL get() = LogKeys.URL
    }
}
