package io.privonor.wave

/** The log shorthand for failures in the SDK's plumbing (headers, requests), sent to [AnalyticsLogger]. */
internal object SdkLogger {
    val ErrorType = LogCategory

    /**
     * Always logs at ERROR level; the category tags the failure.
     */
    fun error(category: ErrorCategory, message: String, throwable: Throwable?, vararg data: Pair<*, *>) =
        AnalyticsLogger.send(LogLevel2.ERROR, message, throwable, data, category)
}
