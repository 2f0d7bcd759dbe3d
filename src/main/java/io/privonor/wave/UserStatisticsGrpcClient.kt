/*
 * Creates Wire gRPC calls to the user statistics Log method. Requests are encoded with the Event
 * adapter and the response is expected to be empty. Each newStatusCall asks the shared client for
 * a new call.
 */
package io.privonor.wave

import com.squareup.wire.GrpcCall
import com.squareup.wire.GrpcClient
import com.squareup.wire.GrpcMethod
import com.squareup.wire.ProtoAdapter

import io.privonor.wave.api.user_statistics.service.v1.Event

internal class UserStatisticsGrpcClient(
    private val client: GrpcClient,
) : StatusService {

    override fun newStatusCall(): GrpcCall<*, *> {
        return client.newCall(
            GrpcMethod(
                path = "/user_statistics.service.v1.UserStatisticsService/Log",
                requestAdapter = Event.ADAPTER,
                responseAdapter = ProtoAdapter.EMPTY,
            ),
        )
    }
}
