package io.privonor.wave

import android.util.Log

/** Prints the SDK's log items ([AnalyticsLogger]) to logcat, under the tag "PrivonorWave", once [start]ed. */
internal class AdSlotBinder : AdEventListener {
    private var started = false

    /**
     * Synchronized and guarded, so repeated or concurrent calls register the listener only once.
     */
    @Synchronized
    fun start() {
        if (started) return
        started = true
        AnalyticsLogger.addListener(this)
    }

    override fun onEvent(event: Logger2.LogItem) {
        val priority = when (event.level) {
            LogLevel2.TRACE -> Log.VERBOSE
            LogLevel2.DEBUG -> Log.DEBUG
            LogLevel2.INFO -> Log.INFO
            LogLevel2.WARN -> Log.WARN
            // Logcat has no level above ERROR, so CRITICAL shares that level.
            LogLevel2.ERROR, LogLevel2.CRITICAL -> Log.ERROR
        }
        val text = buildString {
            // Tags a and b with message m print as "[a|b] m".
            append(event.tags.joinToString("|", "[", "] ") { it.path }).append(event.message)
            if (event.logData.isNotEmpty()) append(' ').append(event.logData)
            event.throwable?.let { append('\n').append(Log.getStackTraceString(it)) }
        }
        Log.println(priority, "PrivonorWave", text)
    }
}
