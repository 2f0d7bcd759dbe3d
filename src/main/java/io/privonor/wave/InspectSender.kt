package io.privonor.wave

import io.privonor.wave.api.inspect.service.v1.InspectEvent
import okio.ByteString

internal class InspectSender(
    private val trackingParameterProvider: TrackingParametersProvider,
    private val inspectServiceClient: ServiceClient,
    private val headers: SdkHeaders,
) {

    fun sendInspectEvent(
        event: WaveEvent,
        inspectData: ByteArray,
        onSuccess: () -> Unit,
        onError: (Throwable) -> Unit
    ) {
        val inspectEvent = InspectEvent(
            local_timezone_offset = TimezoneProvider.timezoneOffsetSeconds(),
            tracking_parameters = trackingParameterProvider.createForAd(event),
            inspect_data = ByteString.of(*inspectData)
        )

        InspectRequestFactory.create(
            inspectEvent,
            metadata = create(inspectServiceClient.channel(), headers.sdkHeaders),
        ).newCall().enqueue({ onSuccess() }, onError)
    }

}
