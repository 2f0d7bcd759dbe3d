/*
 * Builds a gRPC call to the event tracker's Notify method on the shared client, encoding a
 * TrackRequest and expecting an empty response; each newProgressCall returns a new call.
 */
package io.privonor.wave

import com.squareup.wire.GrpcCall
import com.squareup.wire.GrpcClient
import com.squareup.wire.GrpcMethod
import com.squareup.wire.ProtoAdapter
import io.privonor.wave.api.event_tracker.service.v1.TrackRequest

class EventTrackerNotifier(private val client: GrpcClient) : ProgressService {
    override fun newProgressCall(): GrpcCall<TrackRequest, Unit> {
        return client.newCall(
            GrpcMethod(
                path = "/event_tracker.service.v1.EventTrackerService/Notify",
                requestAdapter = TrackRequest.ADAPTER,
                responseAdapter = ProtoAdapter.EMPTY
            )
        )
    }
}
