/*
 * Creates Wire gRPC calls for two ad methods on one shared GrpcClient. Each method builds a
 * GrpcMethod from a service path and message adapters, and every invocation returns a new call
 * object.
 */
package io.privonor.wave

import com.squareup.wire.GrpcCall
import com.squareup.wire.GrpcClient
import com.squareup.wire.GrpcMethod

import io.privonor.wave.api.ssp.service.v1.GetAdmRequest
import io.privonor.wave.api.ssp.service.v1.RequestAdRequest
import io.privonor.wave.api.ssp.service.v1.RequestAdResponse

class SspCallFactory(private val client: GrpcClient) : EventService {
    override fun newEventCall(): GrpcCall<RequestAdRequest, RequestAdResponse> =
        client.newCall(
            GrpcMethod(
                path = "/ssp.service.v1.SSPService/RequestAd",
                requestAdapter = RequestAdRequest.ADAPTER,
                responseAdapter = RequestAdResponse.ADAPTER,
            )
        )

    /**
     * GetAdm takes its own request type but decodes the same RequestAdResponse type as RequestAd.
     */
    override fun newBatchCall(): GrpcCall<GetAdmRequest, RequestAdResponse> =
        client.newCall(
            GrpcMethod(
                path = "/ssp.service.v1.SSPService/GetAdm",
                requestAdapter = GetAdmRequest.ADAPTER,
                responseAdapter = RequestAdResponse.ADAPTER,
            )
        )
}
