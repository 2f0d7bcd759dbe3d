/*
 * Lists the playback and user events that a Tracking entry can report.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast.model

internal enum class TrackingEvent {
    CreativeView,
    Start,
    FirstQuartile,
    Midpoint,
    ThirdQuartile,
    Complete,
    Mute,
    UnMute,
    Pause,
    Rewind,
    Resume,
    CloseLinear,
    Skip,
    Progress,
}
