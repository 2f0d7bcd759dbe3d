package io.privonor.wave

/** A key of the logs' key/value pairs, by its raw value; [LogKeys] holds them, and callers also name them from here. */
interface TrackingKey : CharSequence {
    val rawValue: String
    val key: String get() = rawValue
    val KEY: String get() = rawValue

    companion object {
        val ActivityName = LogKeys.ActivityName
        val AdId = LogKeys.AdId
        val AdToken = LogKeys.AdToken
        val AuctionID = LogKeys.AuctionID
        val BidderName = LogKeys.BidderName
        val BidToken = LogKeys.BidToken
        val CampaignID = LogKeys.CampaignID
        val ContentType = LogKeys.ContentType
        val Count = LogKeys.Count
        val CreativeID = LogKeys.CreativeID
        val Duration = LogKeys.Duration
        val Event = LogKeys.Event
        val EventState = LogKeys.EventState
        val NewValue = LogKeys.NewValue
        val OldValue = LogKeys.OldValue
        val PlacementID = LogKeys.PlacementID
        val PlacementType = LogKeys.PlacementType
        val SDKHash = LogKeys.SDKHash
        val StartTime = LogKeys.StartTime
        val TimeElapsedMS = LogKeys.TimeElapsedMS
        val TotalTime = LogKeys.TotalTime
        val URL = LogKeys.URL
    }
}
