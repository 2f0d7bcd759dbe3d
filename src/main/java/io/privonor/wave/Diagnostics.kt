package io.privonor.wave

import io.privonor.wave.api.sdk_logs.service.v3.SDKLogRequest

/** Server logs: sends each log item it is handed to `/sdk_logs.service.v3.SDKLogService/LogEvent`. */
internal class Diagnostics(
    private val sdkLogServiceClient: SessionService,
    private val headers: HeadersProvider,
) {

    fun record(logItem: Logger2.LogItem) {
        // A throwable travels as its stack trace under the data key "Throwable", replacing a log
        // entry of that key; every other value is sent as its string form.
        val throwable = logItem.throwable?.let { mapOf("Throwable" to it.stackTraceToString()) } ?: emptyMap()
        GrpcCall2.create(
            SDKLogRequest(
                level = logItem.level.toLogLevel(),
                message = logItem.message,
                tags = logItem.tags.map { it.path },
                data_ = logItem.logData.mapValues { "${it.value}" } + throwable,
                t = TimestampFactory.INSTANCE.createTimestamp(logItem.timestamp),
            ),
            sdkLogServiceClient.newSessionCall().withSdkHeaders(headers.getSdkHeaders())
        ).enqueue()
    }
}
