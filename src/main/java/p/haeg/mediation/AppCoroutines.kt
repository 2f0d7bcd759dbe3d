package p.haeg.mediation

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

/** The SDK's coroutine scopes: one shared for its own background work, a new one per ad session. */
object AppCoroutines {
    @JvmStatic
    val scope: CoroutineScope = newScope()

    /**
     * SupervisorJob keeps one failed child from cancelling the others; uncaught failures go to
     * exceptionHandler.
     */
    @JvmStatic
    fun newScope(): CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default + exceptionHandler)

    @JvmStatic
    fun cancelScope(scope: CoroutineScope?) {
        // A null scope is ignored, and any failure while cancelling is swallowed.
        runCatching { scope?.cancel() }
    }
}
