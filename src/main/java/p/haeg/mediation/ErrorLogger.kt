package p.haeg.mediation

import android.util.Log

/** The SDK's log: errors always, the rest only while the publisher runs with debug logs (AdQualityRegistry.isDebugEnabled). */
object ErrorLogger {
    const val TAG = "MibeFen"

    @JvmStatic
    fun log(t: Throwable?) {
        // Warnings are dropped unless debug logs are on; the logError and logException variants
        // always log.
        if (AdQualityRegistry.isDebugEnabled()) Log.w(TAG, t?.toString(), t)
    }

    @JvmStatic
    fun logError(t: Throwable?) {
        Log.e(TAG, t?.toString(), t)
    }

    @JvmStatic
    fun logError(message: String?) {
        // A null message is logged as an empty line.
        Log.e(TAG, message ?: "")
    }

    @JvmStatic
    fun logException(t: Throwable?) {
        Log.e(TAG, t?.toString(), t)
    }

    /** Logs a failure of work that runs off the caller's path, and reports it to the backend. */
    @JvmStatic
    fun background(t: Throwable?) {
        logException(t)
        // A null throwable is only logged, never reported.
        if (t != null) ExceptionReporter.report(t, "saved_exception", ErrorType.SDK_EXCEPTION, "exception", null)
    }
}
