package io.privonor.wave

import io.privonor.wave.threading.uiExecutor
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException
import java.util.concurrent.Future
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * A pool of [reportLevel] threads that runs tasks now or after a delay, and hands each task's failure to [delegate]
 * (on the main thread when [requireUiThread]).
 */
open class BaseErrorHandler(
    reportLevel: Int,
    private val requireUiThread: Boolean,
    private val delegate: (Throwable) -> Unit,
) : ScheduledThreadPoolExecutor(reportLevel) {

    /**
     * The delay is in milliseconds.
     */
    fun schedule(delay: Long, block: () -> Unit): ScheduledFuture<*> = schedule(block, delay, TimeUnit.MILLISECONDS)

    override fun afterExecute(r: Runnable?, t: Throwable?) {
        super.afterExecute(r, t)
        // A task run through submit or schedule leaves t null and keeps its exception in the
        // Future. Calling get() on the done Future brings that exception out.
        val failure = t ?: (r as? Future<*>)?.takeIf { it.isDone }?.let {
            try {
                it.get()
                null
            } catch (e: ExecutionException) {
                e.cause
            } catch (e: CancellationException) {
                // A cancelled task is not reported as a failure.
                null
            }
        } ?: return
        if (requireUiThread) uiExecutor { delegate(failure) } else delegate(failure)
    }
}
