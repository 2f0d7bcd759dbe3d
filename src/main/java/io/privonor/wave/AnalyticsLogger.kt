package io.privonor.wave

import java.util.concurrent.Executors

/**
 * The SDK's root logger: every log facade (Logger, Logger3, SdkLogger, AdLogger, Logger2's companion) ends here,
 * and its listeners (server logs, Sentry-format reports) hear each item, in order, off the caller's thread.
 */
internal object AnalyticsLogger : Logger2(executor = Executors.newSingleThreadExecutor()) {
    /**
     * Lets callers write AnalyticsLogger.LogCategory, as they do with the other facades.
     */
    val LogCategory = io.privonor.wave.LogCategory

    /**
     * The overloads take one, two or three categories as the item's tags. The data pairs become
     * its log data.
     */
    fun debug(category: ErrorCategory, message: String, vararg data: Pair<*, *>) =
        send(LogLevel2.DEBUG, message, null, data, category)

    fun debug(category: ErrorCategory, category2: ErrorCategory, message: String, vararg data: Pair<*, *>) =
        send(LogLevel2.DEBUG, message, null, data, category, category2)

    fun debug(category: ErrorCategory, category2: ErrorCategory, category3: ErrorCategory, message: String, vararg data: Pair<*, *>) =
        send(LogLevel2.DEBUG, message, null, data, category, category2, category3)

    fun trace(category: ErrorCategory, message: String, vararg data: Pair<*, *>) =
        send(LogLevel2.TRACE, message, null, data, category)

    fun info(category: ErrorCategory, category2: ErrorCategory, message: String, vararg data: Pair<*, *>) =
        send(LogLevel2.INFO, message, null, data, category, category2)

    /**
     * info, logInfo, success and log all send at INFO level; only the name differs.
     */
    fun logInfo(category: ErrorCategory, category2: ErrorCategory, message: String, vararg data: Pair<*, *>) =
        send(LogLevel2.INFO, message, null, data, category, category2)

    fun success(category: ErrorCategory, category2: ErrorCategory, message: String, vararg data: Pair<*, *>) =
        send(LogLevel2.INFO, message, null, data, category, category2)

    fun log(category: ErrorCategory, category2: ErrorCategory, message: String, vararg data: Pair<*, *>) =
        send(LogLevel2.INFO, message, null, data, category, category2)

    fun log(category: ErrorCategory, message: String, throwable: Throwable?, vararg data: Pair<*, *>) =
        send(LogLevel2.INFO, message, throwable, data, category)

    fun warn(category: ErrorCategory, message: String, vararg data: Pair<*, *>) =
        send(LogLevel2.WARN, message, null, data, category)

    /**
     * WARN level, with two categories.
     */
    fun logWarning(category: ErrorCategory, category2: ErrorCategory, message: String, vararg data: Pair<*, *>) =
        send(LogLevel2.WARN, message, null, data, category, category2)

    fun error(category: ErrorCategory, message: String, vararg data: Pair<*, *>) =
        send(LogLevel2.ERROR, message, null, data, category)

    /**
     * The only error overload with two categories; it also carries the exception.
     */
    fun error(category: ErrorCategory, category2: ErrorCategory, message: String, exception: Throwable?, vararg data: Pair<*, *>) =
        send(LogLevel2.ERROR, message, exception, data, category, category2)

    fun logError(category: ErrorCategory, message: String, vararg data: Pair<*, *>) =
        send(LogLevel2.ERROR, message, null, data, category)

    fun logError(category: ErrorCategory, message: String, throwable: Throwable?, vararg data: Pair<*, *>) =
        send(LogLevel2.ERROR, message, throwable, data, category)

    /**
     * The same as logError with a throwable: ERROR level.
     */
    fun logException(category: ErrorCategory, message: String, throwable: Throwable?, vararg data: Pair<*, *>) =
        send(LogLevel2.ERROR, message, throwable, data, category)
}

/** The root logger under the name some callers use. */
internal val analyticsLogger get() = AnalyticsLogger
