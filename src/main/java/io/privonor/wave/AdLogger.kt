package io.privonor.wave

/** The logger of an ad's display (presenters, the video player); its items go on to [AnalyticsLogger]. */
internal object AdLogger : Logger2(parent = AnalyticsLogger, executor = { it.run() }) {
    val Category = LogCategory

    // The inline executor handles each item on the calling thread.
    fun d(category: ErrorCategory, message: String, vararg data: Pair<*, *>) = send(LogLevel2.DEBUG, message, null, data, category)
}
