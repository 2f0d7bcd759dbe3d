package io.privonor.wave

import com.squareup.wire.GrpcException
import com.squareup.wire.GrpcStatus

/**
 * Treats every exception as retryable unless it is a gRPC error with status OK.
 */
internal object RetryableErrorPredicate: (Exception) -> Boolean {

    override fun invoke(exception: Exception): Boolean {
        return isRetryable(exception)
    }

    @Suppress("NOTHING_TO_INLINE")
    inline fun isRetryable(exception: Exception) = (exception as? GrpcException)?.grpcStatus != GrpcStatus.OK
}
