package p.haeg.mediation

import android.util.Log

/** Sends an exception caught inside the SDK to the backend as an event (rate-limited by AdReporter). */
object ExceptionReporter {

    @JvmStatic
    fun report(t: Throwable, key: String?, type: ErrorType, name: String?, extra: AdRequest?) {
        val request = extra ?: AdRequest("", null)
        // The stack trace is cut to its first 4000 characters, bounding the event's size.
        AdReporter.sendEvent(key, type, name, Log.getStackTraceString(t).take(4000), request)
    }
}
