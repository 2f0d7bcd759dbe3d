/*
 * Builds gRPC calls to the billing tracker's Notify method, sending a NotifyRequest and expecting
 * an empty reply.
 */
package io.privonor.wave

import com.squareup.wire.GrpcCall
import com.squareup.wire.GrpcClient
import com.squareup.wire.GrpcMethod
import com.squareup.wire.ProtoAdapter
import io.privonor.wave.api.billing_tracker.service.v1.NotifyRequest

internal class BillingTrackerGrpcService(
    private val client: GrpcClient
) : ImpressionService {

    override fun newImpressionCall(): GrpcCall<NotifyRequest, Unit> {
        // A new call is built on every invocation, and ProtoAdapter.EMPTY decodes the empty
        // response body as Unit.
        val grpcMethod =
            GrpcMethod("/billing_tracker.service.v1.BillingTrackerService/Notify", NotifyRequest.ADAPTER, ProtoAdapter.EMPTY)
        return client.newCall(grpcMethod)
    }
}
