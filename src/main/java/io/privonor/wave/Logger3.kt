package io.privonor.wave

import io.privonor.wave.LogLevel2.DEBUG
import io.privonor.wave.LogLevel2.ERROR
import io.privonor.wave.LogLevel2.INFO
import io.privonor.wave.LogLevel2.WARN

/** The log shorthand of the DSP side (bidding, ad resources, VAST tracking), sent to [AnalyticsLogger]. */
internal object Logger3 {
    /**
     * Both aliases return the object itself, so Logger3.analytics.info(...) lands here.
     */
    val analytics get() = this
    val analyticsLogger get() = this
    val LogCategory = io.privonor.wave.LogCategory

    /**
     * Every overload lands here; the categories are passed on as the item's tags.
     */
    private fun send(level: LogLevel2, message: String, throwable: Throwable?, data: Array<out Pair<*, *>>, vararg tags: ErrorCategory) =
        AnalyticsLogger.send(level, message, throwable, data, *tags)

    /**
     * analytics, log, logEvent and logTagged all log at INFO, the same as info.
     */
    fun analytics(category: ErrorCategory, category2: ErrorCategory, message: String, vararg data: Pair<*, *>) =
        send(INFO, message, null, data, category, category2)

    fun d(category: ErrorCategory, message: String, vararg data: Pair<*, *>) = send(DEBUG, message, null, data, category)

    fun debug(category: ErrorCategory, message: String, vararg data: Pair<*, *>) = send(DEBUG, message, null, data, category)

    fun debug(category: ErrorCategory, category2: ErrorCategory, message: String, vararg data: Pair<*, *>) =
        send(DEBUG, message, null, data, category, category2)

    fun log(category: ErrorCategory, message: String, vararg data: Pair<*, *>) = send(INFO, message, null, data, category)

    fun logEvent(category: ErrorCategory, message: String, vararg data: Pair<*, *>) = send(INFO, message, null, data, category)

    fun logTagged(category: ErrorCategory, category2: ErrorCategory, message: String, vararg data: Pair<*, *>) =
        send(INFO, message, null, data, category, category2)

    fun info(category: ErrorCategory, message: String, vararg data: Pair<*, *>) = send(INFO, message, null, data, category)

    fun info(category: ErrorCategory, category2: ErrorCategory, message: String, vararg data: Pair<*, *>) =
        send(INFO, message, null, data, category, category2)

    fun info(category: ErrorCategory, category2: ErrorCategory, message: String, throwable: Throwable?, vararg data: Pair<*, *>) =
        send(INFO, message, throwable, data, category, category2)

    /**
     * warning is WARN; this object has no TRACE form.
     */
    fun warning(category: ErrorCategory, message: String, vararg data: Pair<*, *>) = send(WARN, message, null, data, category)

    fun warning(category: ErrorCategory, category2: ErrorCategory, message: String, throwable: Throwable?, vararg data: Pair<*, *>) =
        send(WARN, message, throwable, data, category, category2)

    fun error(category: ErrorCategory, message: String, throwable: Throwable?, vararg data: Pair<*, *>) =
        send(ERROR, message, throwable, data, category)

    fun error(category: ErrorCategory, category2: ErrorCategory, message: String, throwable: Throwable?, vararg data: Pair<*, *>) =
        send(ERROR, message, throwable, data, category, category2)
}
