/*
 * Supplies the gRPC call that sends an InspectEvent to the inspect service's LogEvent method and
 * expects an empty response. The getter builds a new call object on every read.
 */
package io.privonor.wave

import com.squareup.wire.GrpcCall
import com.squareup.wire.GrpcClient
import com.squareup.wire.GrpcMethod
import com.squareup.wire.ProtoAdapter

import io.privonor.wave.api.inspect.service.v1.InspectEvent

class InspectEventService(private val grpcClient: GrpcClient) : CallProvider {

    override val logEventCall: GrpcCall<InspectEvent, Unit>
        get() = grpcClient.newCall(
            GrpcMethod(
                path = "/inspect.service.v1.InspectService/LogEvent",
                requestAdapter = InspectEvent.ADAPTER,
                responseAdapter = ProtoAdapter.EMPTY
            )
        )
}
