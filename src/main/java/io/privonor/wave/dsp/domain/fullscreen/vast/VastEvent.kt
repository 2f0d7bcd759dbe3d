/*
 * Maps VAST tracking event names to constants. Each constant carries the exact string used in VAST
 * markup and a flag for whether companion creatives support it. fromVastRef converts a markup
 * string back to a constant.
 */
package io.privonor.wave.dsp.domain.fullscreen.vast

enum class VastEvent(val vastRef: String, val supportedForCompanion: Boolean = false) {

    /**
     * This is the only constant that passes true. Every other constant uses the false default.
     */
    CREATIVE_VIEW("creativeView", true),
    START("start"),
    FIRST_QUARTILE("firstQuartile"),
    MID_POINT("midpoint"),
    THIRD_QUARTILE("thirdQuartile"),
    COMPLETE("complete"),
    MUTE("mute"),
    UNMUTE("unmute"),
    PAUSE("pause"),
    REWIND("rewind"),
    RESUME("resume"),
    FULLSCREEN("fullscreen"),
    EXIT_FULLSCREEN("exitFullscreen"),
    EXPAND("expand"),
    COLLAPSE("collapse"),
    ACCEPT_INVITATION_LINEAR("acceptInvitationLinear"),
    ACCEPT_INVITATION("acceptInvitation"),
    CLOSE_LINEAR("closeLinear"),
    CLOSE("close"),
    SKIP("skip"),
    PROGRESS("progress"),
    LOADED("loaded"),
    ;

    companion object {
        /**
         * Does a case-sensitive linear scan over all entries and returns null for any unknown
         * name, such as "Start".
         */
        fun fromVastRef(ref: String): VastEvent? {
            return entries.firstOrNull { it.vastRef == ref }
        }
    }
}
