/*
 * Wraps raw inspect bytes, the timezone offset and the ad's tracking parameters into an
 * InspectEvent, then enqueues it on the inspect logging call with SDK headers attached.
 */
package io.privonor.wave

import io.privonor.wave.api.inspect.service.v1.InspectEvent
import okio.ByteString

internal class InspectSender(
    private val trackingParameterProvider: TrackingParametersFactory,
    private val inspectServiceClient: CallProvider,
    private val headers: HeadersProvider,
) {

    fun sendInspectEvent(
        event: WaveEvent,
        inspectData: ByteArray,
        onSuccess: () -> Unit,
        onError: (Throwable) -> Unit
    ) {
        val inspectEvent = InspectEvent(
            local_timezone_offset = TimestampFactory.INSTANCE.timezoneOffsetSeconds(),
            tracking_parameters = trackingParameterProvider.createForAd(event),
            inspect_data = ByteString.of(*inspectData)
        )

        // The call's success value is discarded, so onSuccess learns only that the send finished;
        // errors go straight to onError.
        GrpcCall2.create(
            inspectEvent,
            inspectServiceClient.logEventCall.withSdkHeaders(headers.getSdkHeaders()),
        ).enqueue({ onSuccess() }, onError)
    }

}
