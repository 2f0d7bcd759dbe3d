/*
 * Runs a Wire gRPC call asynchronously and reports its outcome through callbacks, optionally
 * retrying with exponential backoff. Each attempt calls execute inside ioExecutor, and the result,
 * the failure or the retry decision is then handed to cpuExecutor. Factory.create gives a
 * single-attempt call, and withRetry wraps the same request and call in a retrying one.
 */
package io.privonor.wave

import com.squareup.wire.GrpcCall
import io.privonor.wave.threading.cpuExecutor
import io.privonor.wave.threading.ioExecutor
import java.io.IOException
import kotlin.math.pow

/** Sets the request headers of a call and hands it on in the untyped form that [GrpcCall2] takes. */
@Suppress("UNCHECKED_CAST")
fun GrpcCall<*, *>.withSdkHeaders(headers: Map<String, String>): GrpcCall<Any, Any> =
    (this as GrpcCall<Any, Any>).also { it.requestMetadata = headers }

/**
 * The private constructor leaves Factory.create and withRetry as the only ways to get an instance.
 */
abstract class GrpcCall2 private constructor(
    private val request: Any,
    private val call: GrpcCall<Any, Any>
) {

    abstract fun enqueue(onSuccess: (Any?) -> Unit = NoOpSuccessCallback, onFailure: (Exception) -> Unit = NoOpFailureCallback)

    private val retryPredicate: (Exception) -> Boolean = RetryableErrorPredicate

    protected fun execute(): Any {
        // A call that has already executed is cloned, so each retry or repeated enqueue runs on an
        // unused call.
        val logicalCall = if (call.isExecuted()) call.clone() else call
        return logicalCall.executeBlocking(request)
    }

    /**
     * With the defaults, up to three retries follow the first attempt, waiting 1000, 2000 and 4000
     * ms.
     */
    fun withRetry(retryCount: Int = 3, baseDelay: Long = 1000L, predicate: (Exception) -> Boolean = retryPredicate): GrpcCall2 {
        return RetryingCall(request, call, RetryConfig(retryCount, baseDelay, predicate))
    }

    companion object Factory {

        fun create(request: Any, call: GrpcCall<Any, Any>): GrpcCall2 = SimpleCall(request, call)
    }

    private class SimpleCall(request: Any, call: GrpcCall<Any, Any>) : GrpcCall2(request, call) {

        /**
         * Makes one attempt; an IOException goes straight to onFailure.
         */
        override fun enqueue(onSuccess: (Any?) -> Unit, onFailure: (Exception) -> Unit) {
            ioExecutor {
                try {
                    val result = execute()
                    cpuExecutor { onSuccess(result) }
                } catch (error: IOException) {
                    cpuExecutor { onFailure(error) }
                }
            }
        }
    }

    private data class RetryConfig(val retryCount: Int, val baseDelay: Long, val predicate: (Exception) -> Boolean)

    private class RetryingCall(request: Any,
                               call: GrpcCall<Any, Any>,
                               private val retryConfig: RetryConfig
    ) : GrpcCall2(request, call) {

        override fun enqueue(onSuccess: (Any?) -> Unit, onFailure: (Exception) -> Unit) {
            enqueueAttempt(onSuccess, onFailure)
        }

        private fun enqueueAttempt(onSuccess: (Any?) -> Unit, onFailure: (Exception) -> Unit, retriesSoFar: Int = 0) {
            ioExecutor {
                try {
                    val result = execute()
                    cpuExecutor { onSuccess(result) }
                } catch (error: IOException) {
                    cpuExecutor {
                        // Example: with retryCount 3, failures at retriesSoFar 0, 1 and 2 are
                        // retried, and the fourth failure reaches onFailure.
                        if (shouldRetry(error, retriesSoFar)) {
                            val delayInMillis = computeDelay(retriesSoFar, retryConfig.baseDelay)
                            cpuExecutor(delayInMillis) {
                                enqueueAttempt(onSuccess, onFailure, retriesSoFar + 1)
                            }
                        } else {
                            onFailure(error)
                        }
                    }
                }
            }
        }

        // exponential backoff, capped at MaxDelayMillis
        @Suppress("NOTHING_TO_INLINE")
        private inline fun computeDelay(attempt: Int, baseDelay: Long) = (baseDelay * 2.0.pow(attempt).toLong()).coerceAtMost(MaxDelayMillis)

        /**
         * A retryCount of zero or below never retries; the predicate is consulted only while
         * retries remain.
         */
        @Suppress("NOTHING_TO_INLINE")
        private inline fun shouldRetry(e: Exception, retriesSoFar: Int) = retriesSoFar < retryConfig.retryCount && retryConfig.predicate(e)

        companion object Factory {

            // With baseDelay 1000, the fifth retry would wait 16000 ms but is capped here at
            // 10000.
            private const val MaxDelayMillis = 10000L
        }
    }
}
