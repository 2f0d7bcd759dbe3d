package io.privonor.wave;

import com.squareup.wire.GrpcCall;
import com.squareup.wire.Service;

/**
 * Wire gRPC service with a single status call.
 */
public interface StatusService extends Service {

  /**
   * Initiate a new StatusCall for gRPC communication.
   */
  GrpcCall newStatusCall();
}
