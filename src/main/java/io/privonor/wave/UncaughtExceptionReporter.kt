/*
 * A process-wide default uncaught-exception handler. It logs throwables whose stack, or any
 * cause's stack, touches the SDK packages, then forwards every exception to the handler that was
 * the default before. Nothing happens until install is called, which saves the previous default
 * and registers this object.
 */
package io.privonor.wave

object UncaughtExceptionReporter : Thread.UncaughtExceptionHandler {
    private var previousHandler: Thread.UncaughtExceptionHandler? = null
    private var installed = false

    fun reportException(e: Throwable) {
        if (isPrivonorException(e)) {
            logUnhandledException(e)
        }
    }

    override fun uncaughtException(t: Thread, e: Throwable) {
        reportException(e)
        // Forwarding after logging lets the previously registered handler still run for every
        // exception, SDK-related or not.
        if (previousHandler != null) {
            previousHandler?.uncaughtException(t, e)
        }
    }

    // True when any frame of the throwable or of one of its causes lies in the SDK's packages.
    private fun isPrivonorException(throwable: Throwable): Boolean {
        return throwable.stackTrace.firstOrNull { it.className.startsWith("io.privonor") } != null ||
                (throwable.cause != null && isPrivonorException(throwable.cause!!))
    }

    fun logUnhandledException(
        e: Throwable,
        message: String = "UNCAUGHT_EXCEPTION",
        level: LogLevel3 = LogLevel3.FATAL
    ) {
        Logger2.e(Logger2.LogCategory.PrivonorAds, "Unhandled exception: $message", e)
    }

    fun install() {
        // Without this guard a second install would save this object as the previous handler, and
        // uncaughtException would then call itself without end.
        if (installed) return
        installed = true
        previousHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(this)
    }
}
