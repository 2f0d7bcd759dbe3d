/*
 * Wire gRPC service exposing one factory method for new progress calls.
 */
package io.privonor.wave;

import com.squareup.wire.GrpcCall;
import com.squareup.wire.Service;

public interface ProgressService extends Service {

    GrpcCall newProgressCall();
}
