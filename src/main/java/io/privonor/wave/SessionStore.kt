/*
 * Turns ad lifecycle events from the event bus into tracking calls on the AdEventTracker.
 * startTracking registers three global listeners on the bus: one for general ad events, one for
 * fatal show failures and one for show starts. Each listener works out a TrackRequest event name
 * and, where one applies, a reason, then calls trackAdEvent. The private converters only map
 * between enum or sealed values and have no side effects. The one piece of mutable state is the
 * initialized flag, which keeps the listeners from being registered more than once.
 */
package io.privonor.wave

import io.privonor.wave.api.event_tracker.service.v1.TrackRequest
import io.privonor.wave.utils.media.JPlayer

internal class SessionStore(
    private val repository: AdEventTracker,
    private val adEventNotifier: AdEventBus2
) {

    /**
     * Set by the first startTracking call and never cleared, so later calls return early and do
     * not add duplicate listeners.
     */
    private var initialized = false

    /**
     * Every mapped type gives exactly one name. Any other type gives an empty list, so the
     * listener's forEach makes no tracking call for it.
     */
    private fun toEventNames(event: AdEvent2): List<TrackRequest.EventName> = when (event.eventType) {
        AdEvent2.EventType2.CLICK -> {
            // If clickState or its location is null, the inner when falls to its else branch and
            // the event is tracked as an ordinary CLICK.
            val clickLocation = event.state.clickState?.clickLocation

            when(clickLocation) {
                AdEvent2.AdState2.ClickLocation.CLOSE_BUTTON -> listOf(TrackRequest.EventName.CLOSE)
                AdEvent2.AdState2.ClickLocation.SKIP_BUTTON -> listOf(TrackRequest.EventName.SKIP)
                else -> listOf(TrackRequest.EventName.CLICK)
            }
        }
        AdEvent2.EventType2.BACKGROUND -> listOf(TrackRequest.EventName.BACKGROUND)
        AdEvent2.EventType2.USER_REWARDED -> listOf(TrackRequest.EventName.REWARD_DELIVERED)
        AdEvent2.EventType2.CREATIVE_SHOW -> listOf(TrackRequest.EventName.CREATE_VIEW)
        AdEvent2.EventType2.PAUSE -> listOf(TrackRequest.EventName.PAUSE)
        AdEvent2.EventType2.RESUME -> listOf(TrackRequest.EventName.RESUME)
        AdEvent2.EventType2.VIDEO_LOOP -> listOf(TrackRequest.EventName.LOOP)
        AdEvent2.EventType2.VIDEO_FIRST_QUARTILE -> listOf(TrackRequest.EventName.FIRST_QUARTILE)
        AdEvent2.EventType2.VIDEO_HALF -> listOf(TrackRequest.EventName.MIDPOINT)
        AdEvent2.EventType2.VIDEO_THIRD_QUARTILE -> listOf(TrackRequest.EventName.THIRD_QUARTILE)
        AdEvent2.EventType2.VIDEO_COMPLETE -> listOf(TrackRequest.EventName.COMPLETE)
        AdEvent2.EventType2.VIDEO_MUTE -> listOf(TrackRequest.EventName.MUTE)
        AdEvent2.EventType2.VIDEO_UNMUTE -> listOf(TrackRequest.EventName.UNMUTE)
        AdEvent2.EventType2.CREATIVE_SHOW_FAILURE -> listOf(TrackRequest.EventName.CREATIVE_SHOW_ERROR)
        AdEvent2.EventType2.FOREGROUND -> listOf(TrackRequest.EventName.FOREGROUND)
        else -> listOf()
    }

    fun startTracking() {
        if (initialized) return
        initialized = true

        Logger.log(Logger.LogCategory.Init, Logger.LogCategory.Tracking, "Initializing event tracking")

        // Makes one trackAdEvent call per name from toEventNames. For example, VIDEO_HALF produces
        // a single MIDPOINT call. A reason is attached only to a CreativeShowFailureEvent with a
        // non-null exception or a PauseEvent with a non-null reason; every other event gets a null
        // reason.
        adEventNotifier.addGlobalEventListener { event ->
            toEventNames(event).forEach { eventName ->
                repository.trackAdEvent(
                    adId =  event.ad.adId(),
                    name = eventName,
                    creative = event.creative,
                    eventState = event.state,
                    adProgressSeconds = event.timestamp,
                    ad = event.ad,
                    // Failure events report their creative error, pause events their pause reason
                    reason = when (event) {
                        is AdEvent2.CreativeShowFailureEvent -> event.exception?.let { toCreativeErrorReason(it) }
                        is AdEvent2.PauseEvent -> event.reason?.let { toPauseReason(it) }
                        else -> null
                    }
                )
            }
        }
        // Every fatal failure is recorded as FATAL_SHOW_ERROR against the MAIN creative, with the
        // failure message passed as the token.
        adEventNotifier.addGlobalShowFailureListener { event ->
            repository.trackAdEvent(
                adId = event.adId,
                name = TrackRequest.EventName.FATAL_SHOW_ERROR,
                token = event.message,
                creative = Creative.MAIN,
                eventState = event.state,
                adProgressSeconds = event.timestamp,
                ad = event.ad,
                reason = toFatalReason(event.reason)
            )
        }
        // Only the id, request id and timestamp are passed here, so creative, state, ad and reason
        // take trackAdEvent's default values.
        adEventNotifier.addGlobalShowStartListener { event ->
            repository.trackAdEvent(
                adId = event.adId,
                name = TrackRequest.EventName.SHOW_CALL,
                token = event.requestId,
                adProgressSeconds = event.timestamp
            )
        }
    }


    /**
     * This when is an expression with no else branch, so it has to cover every case of AdEvent.
     * For PlayerFailure the cause decides the result: MRAID load errors and player playback errors
     * go to their own mappers, and any other cause becomes UNKNOWN.
     */
    private fun toCreativeErrorReason(exception: AdEvent): TrackRequest.Extras.Reason =
        when (exception) {
            AdEvent.MediaNotFound -> TrackRequest.Extras.Reason.CREATIVE_SHOW_ERROR_MEDIA_NOT_FOUND
            AdEvent.MediaNotLoaded -> TrackRequest.Extras.Reason.CREATIVE_SHOW_ERROR_MEDIA_NOT_LOADED
            is AdEvent.PlayerFailure -> when (val cause = exception.cause) {
                is MraidView.LoadException -> toPlaybackErrorReason(cause)
                is JPlayer.PlaybackException -> toPlayerErrorReason(cause)
                else -> TrackRequest.Extras.Reason.CREATIVE_SHOW_ERROR_UNKNOWN
            }
            AdEvent.PlayerNotFound -> TrackRequest.Extras.Reason.CREATIVE_SHOW_ERROR_PLAYER_NOT_FOUND
        }

    /**
     * Thrown load errors count as render errors. A wrapped error is reported as a timeout only
     * when its cause is a StateTimeoutException; otherwise it is reported as media not loaded.
     */
    private fun toPlaybackErrorReason(exception: MraidView.LoadException): TrackRequest.Extras.Reason =
        when (exception) {
            is MraidView.LoadException.ThrowableLoadException -> TrackRequest.Extras.Reason.CREATIVE_SHOW_ERROR_RENDER_ERROR
            is MraidView.LoadException.WrappedLoadException -> when (exception.cause) {
                is MraidView.MraidException.StateTimeoutException -> TrackRequest.Extras.Reason.CREATIVE_SHOW_ERROR_TIMEOUT
                else -> TrackRequest.Extras.Reason.CREATIVE_SHOW_ERROR_MEDIA_NOT_LOADED
            }
        }

    private fun toPlayerErrorReason(exception: JPlayer.PlaybackException) : TrackRequest.Extras.Reason =
        when (exception) {
            is JPlayer.PlaybackException.UnknownPlaybackException -> TrackRequest.Extras.Reason.CREATIVE_SHOW_ERROR_PLAYBACK_ERROR
            // Timeout is matched as a single object, whereas UnknownPlaybackException is matched
            // by type.
            JPlayer.PlaybackException.Timeout -> TrackRequest.Extras.Reason.CREATIVE_SHOW_ERROR_TIMEOUT
        }

    /**
     * Maps each failure reason one-to-one. For example, EXPIRY is reported as
     * FATAL_SHOW_ERROR_AD_EXPIRED.
     */
    private fun toFatalReason(reason: AdFailureEvent.AdFailureReason) : TrackRequest.Extras.Reason =
        when (reason) {
            AdFailureEvent.AdFailureReason.AD_NOT_AVAILABLE -> TrackRequest.Extras.Reason.FATAL_SHOW_ERROR_AD_NOT_LOADED
            AdFailureEvent.AdFailureReason.NETWORK_CONNECTION -> TrackRequest.Extras.Reason.FATAL_SHOW_ERROR_NO_CONNECTION
            AdFailureEvent.AdFailureReason.EXPIRY -> TrackRequest.Extras.Reason.FATAL_SHOW_ERROR_AD_EXPIRED
            AdFailureEvent.AdFailureReason.CREATIVES_SHOW_FAILURE -> TrackRequest.Extras.Reason.FATAL_SHOW_ERROR_ALL_CREATIVES_FAILED
        }

    /**
     * Maps each pause reason one-to-one. For example, PRODUCT_OVERLAY is reported as
     * PAUSE_PRODUCT_PAGE.
     */
    private fun toPauseReason(reason: AdEvent2.PauseEvent.PauseReason) : TrackRequest.Extras.Reason =
        when (reason) {
            AdEvent2.PauseEvent.PauseReason.INFO_BOTTOM_SHEET -> TrackRequest.Extras.Reason.PAUSE_INFO_POPUP
            AdEvent2.PauseEvent.PauseReason.BACKGROUND -> TrackRequest.Extras.Reason.PAUSE_BACKGROUND
            AdEvent2.PauseEvent.PauseReason.PRODUCT_OVERLAY -> TrackRequest.Extras.Reason.PAUSE_PRODUCT_PAGE
        }
}
