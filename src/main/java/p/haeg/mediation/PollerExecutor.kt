package p.haeg.mediation

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/** Polls [poll] as a [PollerRequest] says until it gives a value or times out, then hands the value (or null) to the callback. */
class PollerExecutor {

    fun <T> execute(request: PollerRequest, poll: () -> T?, callback: (T?) -> Unit): Job {
        // Without a start scope, a new supervisor scope is made for this call only.
        val scope = request.coroutineScopeForStart ?: CoroutineScope(SupervisorJob())
        return scope.launch(request.pollingDispatcher) {
            val start = System.currentTimeMillis()
            var wait = request.delayInMs
            var result: T? = null
            // The first poll also waits delayInMs. Cancelling the job ends the loop inside delay,
            // with no callback.
            while (isActive) {
                delay(wait)
                result = runCatchingLog(poll)
                if (result != null || System.currentTimeMillis() - start >= request.timeoutSeconds) break
                // Multipliers below 1 count as 1, so the delay never shrinks: 100 ms with 1.5
                // gives 100, 150, 225.
                wait = (wait * request.delayMultiplier.coerceAtLeast(1.0)).toLong().coerceAtLeast(1L)
            }
            val found = result
            // The callback runs even when nothing was found, with null.
            val callbackScope = request.coroutineScopeForCallback ?: scope
            callbackScope.launch(request.callbackDispatcher) { callback(found) }
        }
    }

    companion object {
        @JvmField
        val instance = PollerExecutor()
    }
}
