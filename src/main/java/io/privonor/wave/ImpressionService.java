/*
 * Wire gRPC service with one factory method that returns a new impression call.
 */
package io.privonor.wave;

import com.squareup.wire.GrpcCall;
import com.squareup.wire.Service;

public interface ImpressionService extends Service {

    /**
     * Initiate a new ImpressionCall.
     */
    GrpcCall newImpressionCall();
}
