/*
 * Runs delayed and progress callbacks on the main thread against an internal clock that advances
 * only while the scheduler is resumed. A one-thread executor fires every 50 ms and posts a tick to
 * the main looper. Each tick adds 50 to elapsedMillis and updates due tasks. Tasks are added
 * through the main handler. The scheduler starts paused, so nothing fires before resume.
 */
package io.privonor.wave

import android.os.Handler
import android.os.Looper
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit

internal class ViewScheduler {

    /**
     * These policies make shutdownNow drop pending ticks. This first executor is never scheduled;
     * startExecutor replaces it.
     */
    private var executor = ScheduledThreadPoolExecutor(1).apply {
        executeExistingDelayedTasksAfterShutdownPolicy = false
        continueExistingPeriodicTasksAfterShutdownPolicy = false
    }
    private var running = false
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Never reset, so task start snapshots stay consistent across pause and resume.
     */
    private var elapsedMillis = 0L
    private val tickTask = Runnable {
        // Posting a task starts the executor even while paused; those ticks leave the clock
        // unchanged.
        if (isTicking()) {
            elapsedMillis += FRAMES_STEP_MILLIS
            dispatchDueTasks()
        }
    }
    private val scheduledTick = Runnable {
        handler.post(tickTask)
    }
    private val tasks = mutableListOf<DelayedTask>()
    private var paused = true

    fun pause() {
        if (paused) return
        paused = true
        stopExecutor()
    }

    fun resume() {
        if (!paused) return
        paused = false
        startIfNeeded()
    }

    fun clearTasks() {
        tasks.clear()
        stopExecutor()
    }

    fun destroy() {
        tasks.clear()
        handler.removeCallbacks(tickTask)
        executor.shutdownNow()
        running = false
    }

    /**
     * A shut-down executor cannot be reused, so startExecutor builds a new one.
     */
    private fun stopExecutor() {
        if (running) {
            handler.removeCallbacks(tickTask)
            executor.shutdownNow()
            running = false
        }
    }

    private fun startIfNeeded() {
        if (!running && tasks.isNotEmpty()) {
            startExecutor()
        }
    }

    private fun startExecutor() {
        executor = ScheduledThreadPoolExecutor(1).apply {
            executeExistingDelayedTasksAfterShutdownPolicy = false
            continueExistingPeriodicTasksAfterShutdownPolicy = false
        }
        executor.scheduleWithFixedDelay(
            scheduledTick,
            FRAMES_STEP_MILLIS,
            FRAMES_STEP_MILLIS,
            TimeUnit.MILLISECONDS
        )
        running = true
    }

    private fun isTicking() = !paused && running

    fun postDelayed(delay: Long, block: () -> Unit) {
        handler.post {
            tasks += DelayedTask.BlockTask(block, startSnapshot = elapsedMillis, duration = delay)
            startIfNeeded()
        }
    }

    /**
     * Due tasks stay in the list and update on every later tick. For example, a block posted at 0
     * ms with a 120 ms delay fires on the 150 ms tick.
     */
    private fun dispatchDueTasks() = tasks.forEach { task ->
        if (task.startTime + task.duration <= elapsedMillis) {
            task.update(elapsedMillis)
        }
    }

    fun postDelayedProgress(delayMillis: Long = 0L, block: (Long) -> Unit) {
        handler.post {
            tasks += DelayedTask.ProgressTask(block, startSnapshot = elapsedMillis, duration = delayMillis)
            startIfNeeded()
        }
    }

    private sealed class DelayedTask(val startTime: Long, val duration: Long) {

        abstract fun update(time: Long)

        class BlockTask(
            private val block: () -> Unit,
            startSnapshot: Long,
            duration: Long,
        ) : DelayedTask(startSnapshot, duration) {
            // Limits the block to one run, even though the task keeps being updated.
            private var fired = false

            override fun update(time: Long) {
                if (!fired) {
                    fired = true
                    block.invoke()
                }
            }
        }

        class ProgressTask(
            private val block: (Long) -> Unit,
            startSnapshot: Long,
            duration: Long,
        ) : DelayedTask(startSnapshot, duration) {
            override fun update(time: Long) {
                // Passes the time since posting. For example, a task posted at 100 ms with a 200
                // ms delay gets 200, then 250.
                block.invoke(time - startTime)
            }
        }
    }

    private companion object {
        const val FRAMES_STEP_MILLIS = 1000L / 20L
    }
}
