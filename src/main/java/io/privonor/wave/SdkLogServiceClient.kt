/*
 * Creates a new gRPC call on each request for SDKLogService's LogEvent method. It sends an
 * SDKLogRequest and, through ProtoAdapter.EMPTY, treats the response as Unit.
 */
package io.privonor.wave

import com.squareup.wire.GrpcCall
import com.squareup.wire.GrpcClient
import com.squareup.wire.GrpcMethod
import com.squareup.wire.ProtoAdapter
import io.privonor.wave.api.sdk_logs.service.v3.SDKLogRequest

class SdkLogServiceClient(private val client: GrpcClient) : SessionService {
    override fun newSessionCall(): GrpcCall<SDKLogRequest, Unit> =
        client.newCall(
            GrpcMethod(
                "/sdk_logs.service.v3.SDKLogService/LogEvent",
                SDKLogRequest.ADAPTER,
                ProtoAdapter.EMPTY
            )
        )
}
