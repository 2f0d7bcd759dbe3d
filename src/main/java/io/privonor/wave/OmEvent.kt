package io.privonor.wave

/**
 * What an [OmSessionHolder] reports to its OM session.
 */
sealed class OmEvent {
    /** The creative loaded, as a video whose skip button shows after [skipOffset] ms unless [nonSkippable]. */
    class OmSkipEvent(val nonSkippable: Boolean, val skipOffset: Long) : OmEvent()

    /** The creative loaded. */
    data object OmNoneEvent : OmEvent()

    /** The impression. */
    data object OmDefaultEvent : OmEvent()

    /** The session ends. */
    data object OmEndEvent : OmEvent()

    /** A video event of the ad, for the media events of the session. */
    class OmVideoStartEvent(val adEvent: AdEvent2, val duration: Long?, val volume: Float?) : OmEvent()
}
