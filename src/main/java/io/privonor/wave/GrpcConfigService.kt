/*
 * Creates Wire gRPC calls to the config service's RequestConfig method, sending a ConfigRequest
 * and decoding a Config.
 */
package io.privonor.wave

import com.squareup.wire.GrpcCall
import com.squareup.wire.GrpcClient
import com.squareup.wire.GrpcMethod

import io.privonor.wave.api.config.service.v1.Config
import io.privonor.wave.api.config.service.v1.ConfigRequest

internal class GrpcConfigService(
    private val client: GrpcClient
) : ReportService {

    /**
     * Each call returns a new GrpcCall from the shared client, and the caller is the one who runs
     * it.
     */
    override fun newReportCall(): GrpcCall<ConfigRequest, Config> {
        return client.newCall(
            GrpcMethod(
                path = "/config.service.v1.ConfigService/RequestConfig",
                requestAdapter = ConfigRequest.ADAPTER,
                responseAdapter = Config.ADAPTER,
            )
        )
    }
}
