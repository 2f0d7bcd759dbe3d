package io.privonor.wave;

import com.squareup.wire.GrpcCall;
import com.squareup.wire.Service;

/**
 * Wire gRPC service exposing two calls, one for status and one for config.
 */
public interface ConfigService extends Service {

  /**
   * Initiate a new ConfigStatusCall for gRPC communication.
   */
  GrpcCall newStatusCall();

  /**
   * Initiate a new ConfigCall for gRPC communication.
   */
  GrpcCall newConfigCall();
}
