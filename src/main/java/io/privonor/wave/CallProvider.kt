package io.privonor.wave

import com.squareup.wire.GrpcCall
import com.squareup.wire.Service
import io.privonor.wave.api.inspect.service.v1.InspectEvent

/**
 * The inspect service client. Each read of logEventCall gives a call that sends one event.
 */
interface CallProvider : Service {

    /** A new call of `/inspect.service.v1.InspectService/LogEvent`. */
    val logEventCall: GrpcCall<InspectEvent, Unit>
}
