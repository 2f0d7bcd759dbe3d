/*
 * Defines singleton key objects for attaching event details to SDK logs. Each LogKeys object keeps
 * its raw string as rawValue for TrackingKey and hands every CharSequence call to it, so a key can
 * be passed wherever text is expected. Being data objects, each key is a single instance with
 * value-based equality.
 */
package io.privonor.wave

/**
 * A type-safe set of keys for consistently adding information about a specific type of event at the SDK level.
 */
sealed class LogKeys protected constructor(override val rawValue: String) : TrackingKey, CharSequence by rawValue {

    /**
     * Marked final so the data object subclasses below keep this instead of their generated
     * name-based toString; URL therefore prints "Url", not "URL".
     */
    final override fun toString() = rawValue

    /**
     * In this group, each raw string is the same as the object name.
     */
    data object ActivityName : LogKeys("ActivityName")
    data object BidToken : LogKeys("BidToken")
    data object Count : LogKeys("Count")
    data object Duration : LogKeys("Duration")
    data object NewValue : LogKeys("NewValue")
    data object OldValue : LogKeys("OldValue")
    data object StartTime : LogKeys("StartTime")
    data object S2SURL : LogKeys("S2SURL")
    data object TimeElapsedMS : LogKeys("TimeElapsedMS")
    data object TotalTime : LogKeys("TotalTime")
    data object TryCount : LogKeys("TryCount")

    // The raw key value differs from the object name for EventReason and URL
    data object ContentType : SimpleTrackingKey("ContentType")
    data object Event : SimpleTrackingKey("Event")
    data object EventReason : SimpleTrackingKey("Reason")
    data object PlacementType : SimpleTrackingKey("PlacementType")
    data object URL : LogKeys("Url")

    /**
     * These keys also use raw strings identical to their object names, so lookups by either
     * spelling match.
     */
    data object AdToken : SimpleTrackingKey("AdToken")
    data object AdId : SimpleTrackingKey("AdId")
    data object CampaignID : SimpleTrackingKey("CampaignID")
    data object CreativeID : SimpleTrackingKey("CreativeID")
    data object PlacementID : SimpleTrackingKey("PlacementID")
    data object EventState : SimpleTrackingKey("EventState")
    data object ImpressionID : SimpleTrackingKey("ImpressionID")
    data object AuctionID : SimpleTrackingKey("AuctionID")
    data object BidderName : SimpleTrackingKey("BidderName")
    data object SDKHash : SimpleTrackingKey("SDKHash")

}
