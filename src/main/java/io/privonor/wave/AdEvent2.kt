/*
 * Models ad lifecycle events. Each event bundles the ad, its creative, an event type, a snapshot
 * of ad state and a timestamp. The nested AdState2 groups optional observations such as
 * orientation, screen size, touch and close-button points, video progress, click details and
 * prompts, where null means the value was not recorded. Two subclasses each fix the event type and
 * add one extra field: the failure value or the pause reason.
 */
package io.privonor.wave

import android.graphics.PointF

/**
 * Each event's timestamp defaults to Clock.now(), read when the instance is constructed, so events
 * built one after another get their own times unless a caller passes one.
 */
open class AdEvent2(
    val ad: Ad,
    val eventType: EventType2,
    val creative: Creative,
    val state: AdState2 = AdState2(),
    val timestamp: Long = Clock.now()
) {
    enum class EventType2 {
        CLICK,
        IMPRESSION,
        USER_REWARDED,
        CREATIVE_SHOW,
        CREATIVE_SHOW_FAILURE,
        DESTROY,
        PAUSE,
        RESUME,
        FOREGROUND,
        BACKGROUND,
        VIDEO_LOOP,
        VIDEO_LOADED,
        VIDEO_START,
        VIDEO_FIRST_QUARTILE,
        VIDEO_HALF,
        VIDEO_THIRD_QUARTILE,
        VIDEO_COMPLETE,
        VIDEO_MUTE,
        VIDEO_UNMUTE
    }

    data class AdState2(
        val adServedPortrait: Boolean? = null,
        val deviceSize: ScreenSize2? = null,
        val lastTouchPoint: PointF? = null,
        val closeButtonLocationOnScreen: PointF? = null,
        val videoPlaybackState: VideoPlaybackState = VideoPlaybackState(),
        val clickState: ClickState? = null,
        val hasInstallPrompt: Boolean? = null,
        val hasCompanion: Boolean? = null,
    ) {
        /**
         * The launcher flag is true only for CREATIVE, VIDEO_INSTALL_BUTTON and POPUP_BANNER; the
         * close and skip buttons keep the default false.
         */
        enum class ClickLocation(val launcher: Boolean = false) {
            CLOSE_BUTTON,
            SKIP_BUTTON,
            CREATIVE(launcher = true),
            VIDEO_INSTALL_BUTTON(launcher = true),
            POPUP_BANNER(launcher = true),
        }

        /**
         * autoClick defaults to false, so a click is treated as user-made unless the caller marks
         * it otherwise.
         */
        data class ClickState(
            val clickLocation: ClickLocation,
            val autoClick: Boolean = false
        )

        data class VideoPlaybackState(
            val played: Boolean? = null,
            val duration: Long? = null,
            val currentPosition: Long? = null,
            val cached: Boolean? = null,
        )

        /**
         * Replaces the generated data-class text with a hand-written "State(...)" form. A property
         * added to AdState2 will not appear here unless it is also added to this string.
         */
        override fun toString(): String {
            return "State(" +
                    "adServedPortrait=$adServedPortrait, " +
                    "deviceSize=$deviceSize, " +
                    "lastTouchPoint=$lastTouchPoint, " +
                    "closeButtonLocationOnScreen=$closeButtonLocationOnScreen, " +
                    "videoPlaybackState=$videoPlaybackState, " +
                    "clickState=$clickState, " +
                    "hasInstallPrompt=$hasInstallPrompt, " +
                    "hasCompanion=$hasCompanion" +
                    ")"
        }
    }

    /**
     * The event type is always CREATIVE_SHOW_FAILURE; the cause is carried in exception, and the
     * timestamp takes its default.
     */
    class CreativeShowFailureEvent(
        ad: Ad,
        creative: Creative,
        state: AdState2,
        val exception: AdEvent
    ) : AdEvent2(
        ad = ad,
        creative = creative,
        state = state,
        eventType = EventType2.CREATIVE_SHOW_FAILURE
    )

    /**
     * The event type is always PAUSE, and reason records which of the three listed sources caused
     * the pause.
     */
    class PauseEvent(
        ad: Ad,
        creative: Creative,
        state: AdState2,
        val reason: PauseReason
    ) : AdEvent2(
        ad = ad,
        creative = creative,
        state = state,
        eventType = EventType2.PAUSE
    ) {
        enum class PauseReason {
            INFO_BOTTOM_SHEET,
            BACKGROUND,
            PRODUCT_OVERLAY,
        }
    }

}
