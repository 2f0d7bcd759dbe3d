package io.privonor.wave;

import com.squareup.wire.GrpcCall;
import com.squareup.wire.Service;

/**
 * Wire gRPC service with a single report call.
 */
public interface ReportService extends Service {
    /**
     * Initiate a new ReportCall for gRPC communication.
     */
    GrpcCall newReportCall();

}
