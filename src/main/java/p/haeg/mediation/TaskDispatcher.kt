package p.haeg.mediation

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

/**
 * Runs the SDK's tasks: `submit` on the background pool (network requests, reports),
 * `post`/`postDelayed` on the main thread, `schedule` on the background pool after a delay.
 */
class TaskDispatcher private constructor() {
    /**
     * Two daemon threads, so queued tasks never keep the process alive.
     */
    private val executor: ScheduledExecutorService = Executors.newScheduledThreadPool(2) { runnable ->
        Thread(runnable, "mibefen-tasks").apply { isDaemon = true }
    }
    /**
     * Lazy, so the main Looper is fetched only on the first post.
     */
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    fun submit(task: Runnable?) {
        // A null task is dropped instead of reaching the executor.
        task ?: return
        executor.execute(SafeRunnable(task))
    }

    fun schedule(task: Runnable, delay: Long, unit: TimeUnit): ScheduledFuture<*> =
        executor.schedule(SafeRunnable(task), delay, unit)

    fun post(task: Runnable) {
        mainHandler.post(SafeRunnable(task))
    }

    fun postDelayed(task: Runnable, delay: Long, unit: TimeUnit) {
        // The delay is converted to milliseconds, so sub-millisecond delays round down to 0.
        mainHandler.postDelayed(SafeRunnable(task), unit.toMillis(delay))
    }

    companion object {
        private val shared by lazy { TaskDispatcher() }

        @JvmStatic
        fun getInstance(): TaskDispatcher = shared
    }
}
