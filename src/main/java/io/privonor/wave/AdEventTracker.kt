/*
 * Sends one ad tracking event per call to the progress service over a gRPC call, without returning
 * any result to the caller. trackAdEvent logs the request, then buildTrackRequest assembles a
 * TrackRequest from several parts: a timestamp made from the ad progress, tracking parameters from
 * the builder, an optional reward value and Extras. buildClickExtras and the two location mappings
 * fill the click and show parts of Extras. The only state kept between calls is the three injected
 * collaborators. SDK headers are fetched anew for each call.
 */
package io.privonor.wave

import android.graphics.PointF
import io.privonor.wave.AdEvent2.AdState2.ClickLocation
import io.privonor.wave.api.event_tracker.service.v1.TrackRequest
import io.privonor.wave.api.event_tracker.service.v1.TrackRequest.EventName
import io.privonor.wave.api.event_tracker.service.v1.TrackRequest.Extras
import io.privonor.wave.api.event_tracker.service.v1.TrackRequest.Extras.Click.Location
import io.privonor.wave.api.shared.coordinate.v1.Coordinate
import io.privonor.wave.api.shared.orientation.v1.Orientation
import io.privonor.wave.dsp.domain.TrackingParametersBuilder
import io.privonor.wave.dsp.domain.fullscreen.FullscreenAd

internal class AdEventTracker(
    private val trackingServiceClient: ProgressService,
    private val trackingParameterProvider: TrackingParametersBuilder,
    private val headers: HeadersProvider
) {

    /**
     * Close-button and creative clicks report where the current creative sits, so a CREATIVE click
     * on COMPANION becomes ENDCARD. A skip always maps to VIDEO, whatever the creative. With no
     * else branch, a new ClickLocation value must be handled here before this compiles.
     */
    private fun AdEvent2.AdState2.ClickLocation.toClickLocation(creative: Creative): Location {
        return when (this) {
            ClickLocation.CLOSE_BUTTON, ClickLocation.CREATIVE -> creative.toTrackLocation()
            ClickLocation.SKIP_BUTTON -> Location.VIDEO
            ClickLocation.VIDEO_INSTALL_BUTTON -> Location.INSTALL_BUTTON
            ClickLocation.POPUP_BANNER -> Location.POPUP_BANNER_BUTTON
        }
    }

    /**
     * Shared by the show and click extras, so changing a mapping here changes both reported
     * locations.
     */
    private fun Creative.toTrackLocation(): Location {
        return when (this) {
            Creative.MAIN -> Location.VIDEO
            Creative.COMPANION -> Location.ENDCARD
            Creative.INSTALL_PROMPT -> Location.INSTALL_PROMPT
        }
    }

    /**
     * Show extras go on every request, whatever the event name.
     */
    private fun buildShowExtras(creative: Creative): Extras.Show = Extras.Show(creative.toTrackLocation())

    private fun buildClickExtras(
        creative: Creative,
        eventState: AdEvent2.AdState2
    ): Extras.Click {
        // Each field stays null when the state lacks its data; for example, a missing clickState
        // leaves both the location and autoClick null.
        val clickTouchCoordinate = eventState.lastTouchPoint?.toCoordinate()
        val closeButtonPosition = eventState.closeButtonLocationOnScreen?.toCoordinate()
        val eventLocation =
            eventState.clickState?.clickLocation?.toClickLocation(creative)
        // LANDSCAPE only when deviceSize is present and not portrait; a missing deviceSize falls
        // back to PORTRAIT.
        val eventOrientation =
            eventState.deviceSize?.takeIf { !it.isPortrait }?.let { Orientation.LANDSCAPE }
                ?: Orientation.PORTRAIT

        val autoClick = eventState.clickState?.autoClick

        return Extras.Click(
            clickTouchCoordinate,
            closeButtonPosition,
            eventLocation,
            eventOrientation,
            autoClick
        )
    }

    private fun PointF.toCoordinate(): Coordinate {
        return Coordinate(x, y)
    }

    private fun buildTrackRequest(
        eventName: EventName,
        creative: Creative,
        adProgressSeconds: Long,
        ad: Ad?,
        eventState: AdEvent2.AdState2?,
        token: String?,
        reason: Extras.Reason?,
    ): TrackRequest {
        val timestamp = TimestampFactory.INSTANCE.createTimestamp(adProgressSeconds)
        val trackingParameters =
            trackingParameterProvider.buildTrackingParameters(ad, token, eventState)
        // Set only for REWARD_DELIVERED, and only when the ad is a FullscreenAd with a non-null
        // rewardAmount, which is sent as a string: a rewardAmount of 10 becomes "10". All other
        // cases send null.
        val rewardAmount =
            if (eventName == EventName.REWARD_DELIVERED) (ad as? FullscreenAd)?.rewardAmount?.toString() else null
        val extras = Extras(
            click = if (eventState == null) null else when (eventName) {
                EventName.CLICK, EventName.SKIP, EventName.CLOSE -> buildClickExtras(
                    creative,
                    eventState
                )

                else -> null
            },
            show = buildShowExtras(creative),
            reason = reason
        )
        return TrackRequest(
            name = eventName,
            t = timestamp,
            params = trackingParameters,
            value_ = rewardAmount,
            extras = extras
        )
    }

    fun trackAdEvent(
        adId: String,
        name: EventName,
        token: String? = null,
        creative: Creative = Creative.MAIN,
        eventState: AdEvent2.AdState2? = null,
        adProgressSeconds: Long,
        ad: Ad? = null,
        reason: Extras.Reason? = null,
    ) {
        // The token and ad pairs are spread in only when present, so the log never holds a null
        // token or ad entry.
        Logger2.debug(
            Logger2.LogCategory.Tracking,
            Logger2.LogCategory.Network,
            message = "Calling ad event GRPC request",
            LogKeys.Event to name,
            LogKeys.AdId to adId,
            LogKeys.EventReason to reason,
            LogKeys.EventState to eventState,
            *(token?.let { arrayOf(LogKeys.AdToken to it) } ?: emptyArray()),
            *(ad?.logPairs() ?: emptyArray())
        )

        val trackRequest = buildTrackRequest(
            name,
            creative,
            adProgressSeconds,
            ad,
            eventState,
            token,
            reason
        )

        // The first lambda handles success and the second handles failure. Both only log, and
        // trackAdEvent neither waits for nor reports the outcome.
        GrpcCall2.create(
            trackRequest,
            trackingServiceClient.newProgressCall().withSdkHeaders(headers.getSdkHeaders())
        ).enqueue(
            {
                Logger2.info(
                    Logger2.LogCategory.Tracking,
                    Logger2.LogCategory.Network,
                    message = "Successfully sent ad event",
                    LogKeys.Event to name,
                    LogKeys.AdId to adId,
                    *(ad?.logPairs() ?: emptyArray())
                )
            },
            {
                Logger2.error(
                    Logger2.LogCategory.Tracking,
                    Logger2.LogCategory.Network,
                    throwable = it,
                    message = "Failed to send ad event",
                    LogKeys.Event to name,
                    LogKeys.AdId to adId,
                    *(ad?.logPairs() ?: emptyArray())
                )
            }
        )
    }
}
