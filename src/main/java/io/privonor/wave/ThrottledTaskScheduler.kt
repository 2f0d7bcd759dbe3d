package io.privonor.wave

import io.privonor.wave.threading.cpuExecutor

class ThrottledTaskScheduler {
    /**
     * One executor per id, created on first use and never removed.
     */
    private val executors = mutableMapOf<String, ErrorHandlingBase>()

    /**
     * An id without an executor counts as having no queued tasks.
     */
    private fun hasQueuedTasks(id: String) = executors[id]?.queue?.isEmpty()?.not() ?: false

    // Nothing is scheduled while a task for this id is still waiting in its queue.
    fun scheduleDelayed(id: String, delay: Long, callback: () -> Unit) {
        if (!hasQueuedTasks(id)) {
            executors
                .getOrPut(id) { ErrorHandlingBase() }
                .schedule(delay) { cpuExecutor { callback() } }
        }
    }

}
