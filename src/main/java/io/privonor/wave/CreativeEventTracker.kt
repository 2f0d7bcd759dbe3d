/*
 * Turns ad events from the dispatcher into tracking requests sent through the progress service.
 * subscribe attaches three listeners, and each one filters by ad type and picks an event name.
 * Primary events on rewarded video or banner ads become CREATE_VIEW. Tertiary events on rewarded
 * video become CLICK, and quaternary events on rewarded video become REWARD_DELIVERED. sendEvent
 * builds the request and enqueues a new call carrying the SDK headers.
 */
package io.privonor.wave

import io.privonor.wave.ad.AdType
import io.privonor.wave.ad.RetrievedAd
import io.privonor.wave.api.event_tracker.service.v1.TrackRequest
import io.privonor.wave.api.event_tracker.service.v1.TrackRequest.EventName

internal class CreativeEventTracker(
    private val eventClient: ProgressService,
    private val trackingParameterProvider: TrackingParametersFactory,
    private val waveAdEventNotifier: EventDispatcher,
    private val headers: HeadersProvider
) {
    /**
     * Set on the first subscribe, so later calls do not register the listeners again, which would
     * send every event twice.
     */
    private var initialized = false

    fun subscribe() {
        if (initialized) return
        initialized = true

        waveAdEventNotifier.addPrimaryListener { event ->
            if (event.ad.response.adTypeOf == AdType.VIDEO_REWARDED || event.ad.response.adTypeOf == AdType.BANNER) {
                sendEvent(EventName.CREATE_VIEW, event.ad)
            }
        }

        waveAdEventNotifier.addQuaternaryListener { event ->
            if (event.ad.response.adTypeOf == AdType.VIDEO_REWARDED) {
                sendEvent(EventName.REWARD_DELIVERED, event.ad)
            }
        }

        waveAdEventNotifier.addTertiaryListener { event ->
            if (event.ad.response.adTypeOf == AdType.VIDEO_REWARDED) {
                sendEvent(EventName.CLICK, event.ad)
            }
        }
    }

    private fun sendEvent(name: EventName, ad: RetrievedAd) {
        val trackRequest = buildTrackRequest(name, ad)
        val grpcCall = eventClient.newProgressCall()
        // A new call object is created for each event and the SDK headers are attached before
        // enqueueing.
        GrpcCall2.create(trackRequest, grpcCall.withSdkHeaders(headers.getSdkHeaders())).enqueue()

    }

    private fun buildTrackRequest(name: EventName, ad: RetrievedAd): TrackRequest {
        return TrackRequest(
            name = name,
            t = TimestampFactory.INSTANCE.createTimestamp(),
            params = trackingParameterProvider.createForAd(WaveEvent(ad)),
            value_ = if (name == EventName.REWARD_DELIVERED) {
                // Only reward events carry a value: the placement's reward amount as a string, or
                // null when the placement has no reward.
                ad.response.placement.reward?.run { this.amount.toString() }
            } else {
                null
            },
            extras = TrackRequest.Extras()
        )
    }
}
