package io.privonor.wave

import io.privonor.wave.api.user_statistics.service.v1.Event as AppOpenEvent
import io.privonor.wave.threading.cpuExecutor

/** Sends app-open statistics (`/user_statistics.service.v1.UserStatisticsService/Log`), each after its delay. */
internal class OutboundQueue(
    private val userStatisticsServiceClient: StatusService,
    private val headers: HeadersProvider,
) {

    fun enqueue(event: AppOpenEvent, delayMillis: Long, onSuccess: () -> Unit, onFailure: (Exception) -> Unit) {
        cpuExecutor(delayMillis) {
            GrpcCall2.create(
                event.copy(t = TimestampFactory.INSTANCE.createTimestamp()),
                userStatisticsServiceClient.newStatusCall().withSdkHeaders(headers.getSdkHeaders())
            ).enqueue({ onSuccess() }, onFailure)
        }
    }
}
