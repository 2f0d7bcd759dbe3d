/*
 * Creates gRPC calls to the S2S wrapper service through the shared GrpcClient, with a new call
 * object on every request. The status call targets the Click method with ClickRequest and
 * ClickResponse adapters. The config call targets the View method.
 */
package io.privonor.wave

import com.squareup.wire.GrpcCall
import com.squareup.wire.GrpcClient
import com.squareup.wire.GrpcMethod
import com.squareup.wire.ProtoAdapter
import io.privonor.wave.api.s2s_wrapper.service.v1.ClickRequest
import io.privonor.wave.api.s2s_wrapper.service.v1.ClickResponse
import io.privonor.wave.api.s2s_wrapper.service.v1.ViewRequest

class S2SWrapperClient(private val client: GrpcClient) : ConfigService {

    override fun newStatusCall(): GrpcCall<ClickRequest, ClickResponse> =
        client.newCall(
            GrpcMethod(
                "/s2s_wrapper.service.v1.S2SWrapperService/Click",
                ClickRequest.ADAPTER,
                ClickResponse.ADAPTER
            )
        )

    /**
     * ProtoAdapter.EMPTY means the View response body is not decoded into a message; the call
     * yields Unit.
     */
    override fun newConfigCall(): GrpcCall<ViewRequest, Unit> =
        client.newCall(
            GrpcMethod(
                "/s2s_wrapper.service.v1.S2SWrapperService/View",
                ViewRequest.ADAPTER,
                ProtoAdapter.EMPTY
            )
        )
}
