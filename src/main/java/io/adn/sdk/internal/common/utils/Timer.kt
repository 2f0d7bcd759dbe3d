package io.adn.sdk.internal.common.utils

import android.os.Handler
import android.os.Looper

/**
 * A one-shot timeout on the main thread: [start] arms it, [cancel] disarms it.
 */
internal class Timer {
    private val handler = Handler(Looper.getMainLooper())
    private var task: Runnable? = null

    fun start(timeoutMs: Long, onTimeout: () -> Unit) {
        // Starting again cancels any pending timeout first, so only the latest one fires.
        cancel()
        task = Runnable {
            // Cleared before onTimeout, so a start() made inside the callback is not wiped out
            // afterwards.
            task = null
            onTimeout()
        }.also { handler.postDelayed(it, timeoutMs) }
    }

    fun cancel() {
        task?.let { handler.removeCallbacks(it) }
        task = null
    }
}
