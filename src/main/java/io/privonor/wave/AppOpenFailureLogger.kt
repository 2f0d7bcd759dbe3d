/*
 * Logs a failed app-open send under the AppOpen and Network categories, passing the exception
 * along.
 */
package io.privonor.wave

internal object AppOpenFailureLogger {
    fun logFailure(e: Exception) {
        AnalyticsLogger.error(
            category = LogCategory.AppOpen,
            category2 = LogCategory.Network,
            message = "Failed to send app open event",
            exception = e
        )
    }
}
