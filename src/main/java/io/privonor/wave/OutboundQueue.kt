package io.privonor.wave

import io.privonor.wave.api.user_statistics.service.v1.Event as AppOpenEvent

/**
 * Sends app-open statistics (`/user_statistics.service.v1.UserStatisticsService/Log`). What the app-open service hands
 * on as `delayMillis` is the clock time the detector posted when the app went to the background: the event carries it.
 */
internal class OutboundQueue(
    private val userStatisticsServiceClient: StatusService,
    private val headers: HeadersProvider,
) {

    /**
     * The event's timestamp is replaced with delayMillis, so even a late send carries the time the
     * app went to the background. onSuccess gets no result.
     */
    fun enqueue(event: AppOpenEvent, delayMillis: Long, onSuccess: () -> Unit, onFailure: (Exception) -> Unit) {
        GrpcCall2.create(
            event.copy(t = TimestampFactory.INSTANCE.createTimestamp(delayMillis)),
            userStatisticsServiceClient.newStatusCall().withSdkHeaders(headers.getSdkHeaders())
        ).enqueue({ onSuccess() }, onFailure)
    }
}
