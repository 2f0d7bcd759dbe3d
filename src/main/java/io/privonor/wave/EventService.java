package io.privonor.wave;

import com.squareup.wire.GrpcCall;
import com.squareup.wire.Service;

/**
 * Wire gRPC service with two calls, one for single events and one for batches.
 */
public interface EventService extends Service {

  GrpcCall newEventCall();

  /**
   * Initiates a new BatchCall.
   *
   * @return GrpcCall instance for the Batch service call.
   */
  GrpcCall newBatchCall();
}
