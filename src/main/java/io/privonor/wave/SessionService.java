package io.privonor.wave;

import com.squareup.wire.GrpcCall;
import com.squareup.wire.Service;

/**
 * Wire gRPC service with a single session call.
 */
public interface SessionService extends Service {
    /**
     * Initiate a new SessionCall for gRPC communication.
     */
    GrpcCall newSessionCall();

}
