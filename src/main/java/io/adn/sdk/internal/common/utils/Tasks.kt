package io.adn.sdk.internal.common.utils

import com.google.android.gms.tasks.Task
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

/**
 * Not cancellable: the caller stays suspended until the task completes.
 */
internal suspend fun <T> Task<T>.await(): T =
    suspendCoroutine { continuation ->
        addOnCompleteListener { task ->
            if (task.isSuccessful) continuation.resume(task.result) else {
                // A canceled task fails with no exception, so a generic one is used instead.
                val exception = task.exception ?: RuntimeException("Unknown task exception")
                continuation.resumeWithException(exception)
            }
        }
    }

internal fun <T1 : Any, T2 : Any, R : Any> safeLet(
    p1: T1?,
    p2: T2?,
    block: (T1, T2) -> R?,
): R? {
    // block may itself return null, so a null result does not prove an argument was null.
    return if (p1 != null && p2 != null) block(p1, p2) else null
}

internal fun <T1 : Any, T2 : Any, T3 : Any, R : Any> safeLet(
    p1: T1?,
    p2: T2?,
    p3: T3?,
    block: (T1, T2, T3) -> R?,
): R? {
    return if (p1 != null && p2 != null && p3 != null) block(p1, p2, p3) else null
}

internal fun <T : Any, R : Any> Result<T>.flatMap(transform: (T) -> Result<R>): Result<R> {
    return when (val exception = this.exceptionOrNull()) {
        // getOrThrow cannot throw here because the exception is null.
        null -> transform.invoke(this.getOrThrow())
        else -> Result.failure(exception)
    }
}

/**
 * Retries an asynchronous operation a given number of [attempts] before failing.
 *
 * This function will execute the [operation] multiple times until it either succeeds
 * without throwing an exception or exhausts the maximum number of retries. If the operation
 * continues to fail after all retry attempts, the last thrown exception is rethrown.
 *
 * @param attempts The maximum number of retry attempts. The operation will be executed
 * at most `attempts` times before giving up.
 * @param operation The asynchronous function to execute. It must return a value of type [T]
 * if successful, or throw an exception if the operation fails.
 * @return The result of type [T] returned by [operation], if it eventually succeeds.
 * @throws Throwable Rethrows the exception from the last failed execution if all attempts fail.
 *
 */
internal suspend fun <T> retryOperation(
    attempts: Int = 2,
    operation: suspend () -> T,
): T {
    // Example: attempts = 3 gives two guarded tries and then one unguarded try; attempts of 1 or
    // less runs the operation once.
    repeat(attempts - 1) {
        try {
            return operation()
        } catch (_: Throwable) {
            // Continue retry
        }
    }
    return operation() // Final attempt will throw
}
