package io.privonor.wave

import io.privonor.wave.api.event_tracker.service.v1.TrackRequest
import io.privonor.wave.api.event_tracker.service.v1.TrackRequest.EventName
import io.privonor.wave.api.shared.extra.v1.Extra

/**
 * Sends the impressions and clicks that the ad logger hooks saw in other mediation SDKs
 * (`apiCode` names the SDK) to `/event_tracker.service.v1.EventTrackerService/Notify`.
 */
internal class RequestQueue(
    private val trackingServiceClient: ProgressService,
    private val trackingParameterProvider: TrackingParametersFactory,
    private val headers: HeadersProvider,
) {

    /**
     * Impressions send the CPM as their value, while clicks send the caller's value.
     */
    fun sendImpressionEvent(apiCode: Int, data: ImpressionData2, onSuccess: () -> Unit, onError: (Exception) -> Unit) =
        send(EventName.CREATE_VIEW, apiCode, data, data.cpm, onSuccess, onError)

    fun sendClickEvent(apiCode: Int, data: ImpressionData2, value: String, onSuccess: () -> Unit, onError: (Exception) -> Unit) =
        send(EventName.CLICK, apiCode, data, value, onSuccess, onError)

    private fun send(name: EventName, apiCode: Int, data: ImpressionData2, value: String?, onSuccess: () -> Unit, onError: (Exception) -> Unit) {
        // Parameters come from the impression data, not the current placement. Only api_code is
        // put into extra, which replaces any extra that createForPlacement set.
        val params = trackingParameterProvider.createForPlacement(
            auctionId = data.auctionId,
            creativeId = data.creativeId,
            placementId = data.placementId,
            placementType = data.placementType,
            bidder = data.network
        ).copy(extra = Extra(mapOf(API_CODE to Extra.ExtraValue(shared_extra_v1_int32 = apiCode))))
        // The time sent is when the other SDK saw the event (data.time), not when it is sent.
        GrpcCall2.create(
            TrackRequest(name = name, t = TimestampFactory.INSTANCE.createTimestamp(data.time), params = params, value_ = value),
            trackingServiceClient.newProgressCall().withSdkHeaders(headers.getSdkHeaders())
        ).enqueue({ onSuccess() }, onError)
    }

    private companion object {
        const val API_CODE = "api_code"
    }
}
