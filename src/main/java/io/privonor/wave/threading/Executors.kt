package io.privonor.wave.threading

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

// The SDK's three executors: computation, blocking I/O and the main thread; each runs a block now or after a delay.
private val cpu: ScheduledExecutorService =
    Executors.newScheduledThreadPool(Runtime.getRuntime().availableProcessors().coerceAtLeast(2))
/**
 * Blocking I/O gets a fixed four threads, and computation gets one per processor, at least two.
 */
private val io: ScheduledExecutorService = Executors.newScheduledThreadPool(4)
/**
 * Lazy, so the main Looper is first looked up when a UI block is posted.
 */
private val main by lazy { Handler(Looper.getMainLooper()) }

/**
 * A delay of 0 or less runs the block at once instead of scheduling it.
 */
private fun ScheduledExecutorService.run(timeout: Long, block: () -> Unit) {
    if (timeout > 0) schedule(block, timeout, TimeUnit.MILLISECONDS) else execute(block)
}

fun cpuExecutor(block: () -> Unit) = cpu.execute(block)

fun cpuExecutor(timeout: Long, block: () -> Unit) = cpu.run(timeout, block)

fun ioExecutor(block: () -> Unit) = io.execute(block)

fun ioExecutor(timeout: Long, block: () -> Unit) = io.run(timeout, block)

fun uiExecutor(block: () -> Unit) {
    main.post(block)
}

fun uiExecutor(timeout: Long, block: () -> Unit) {
    // Handler treats a negative delay as 0.
    main.postDelayed(block, timeout)
}
