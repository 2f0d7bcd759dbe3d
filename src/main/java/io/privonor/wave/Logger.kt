package io.privonor.wave

import io.privonor.wave.LogLevel2.DEBUG
import io.privonor.wave.LogLevel2.ERROR
import io.privonor.wave.LogLevel2.INFO
import io.privonor.wave.LogLevel2.TRACE
import io.privonor.wave.LogLevel2.WARN

/** The SDK's log shorthand: a level, one to three categories, the message, a throwable and key/value pairs, sent to [AnalyticsLogger]. */
internal object Logger {
    /**
     * Each alias returns the object itself, so calls like Logger.instance.e(...) or
     * Logger.analytics.log(...) land on these methods.
     */
    val instance get() = this
    val analytics get() = this
    val analyticsLogger get() = this
    val shared get() = this
    /**
     * Both names reach the categories through this object.
     */
    val LogCategory = io.privonor.wave.LogCategory
    val Category = io.privonor.wave.LogCategory

    /**
     * Every overload lands here; the categories are passed on as the item's tags.
     */
    private fun send(level: LogLevel2, message: String, throwable: Throwable?, data: Array<out Pair<*, *>>, vararg tags: ErrorCategory) =
        AnalyticsLogger.send(level, message, throwable, data, *tags)

    /**
     * Short names follow the android.util.Log letters: d is DEBUG, i INFO, w WARN, e ERROR.
     */
    fun d(category: ErrorCategory, message: String, vararg data: Pair<*, *>) = send(DEBUG, message, null, data, category)

    fun debug(category: ErrorCategory, message: String, vararg data: Pair<*, *>) = send(DEBUG, message, null, data, category)

    fun debug(category: ErrorCategory, category2: ErrorCategory, message: String, vararg data: Pair<*, *>) =
        send(DEBUG, message, null, data, category, category2)

    fun logDebug(category: ErrorCategory, category2: ErrorCategory, message: String, vararg data: Pair<*, *>) =
        send(DEBUG, message, null, data, category, category2)

    /**
     * verbose and trace log at TRACE level.
     */
    fun verbose(category: ErrorCategory, message: String, vararg data: Pair<*, *>) = send(TRACE, message, null, data, category)

    fun verbose(category: ErrorCategory, category2: ErrorCategory, message: String, vararg data: Pair<*, *>) =
        send(TRACE, message, null, data, category, category2)

    fun verbose(category: ErrorCategory, category2: ErrorCategory, message: String, throwable: Throwable?, vararg data: Pair<*, *>) =
        send(TRACE, message, throwable, data, category, category2)

    fun trace(category: ErrorCategory, category2: ErrorCategory, category3: ErrorCategory, message: String, vararg data: Pair<*, *>) =
        send(TRACE, message, null, data, category, category2, category3)

    fun i(category: ErrorCategory, message: String, vararg data: Pair<*, *>) = send(INFO, message, null, data, category)

    fun info(category: ErrorCategory, category2: ErrorCategory, message: String, vararg data: Pair<*, *>) =
        send(INFO, message, null, data, category, category2)

    /**
     * log and logWithData are INFO; sinkCategory is just a second tag like any other.
     */
    fun log(category: ErrorCategory, message: String, vararg data: Pair<*, *>) = send(INFO, message, null, data, category)

    fun log(category: ErrorCategory, sinkCategory: ErrorCategory, message: String, vararg data: Pair<*, *>) =
        send(INFO, message, null, data, category, sinkCategory)

    fun log(category: ErrorCategory, sinkCategory: ErrorCategory, message: String, throwable: Throwable?, vararg data: Pair<*, *>) =
        send(INFO, message, throwable, data, category, sinkCategory)

    fun logWithData(category: ErrorCategory, category2: ErrorCategory, message: String, vararg data: Pair<*, *>) =
        send(INFO, message, null, data, category, category2)

    fun w(category: ErrorCategory, message: String, throwable: Throwable?, vararg data: Pair<*, *>) =
        send(WARN, message, throwable, data, category)

    fun warn(category: ErrorCategory, category2: ErrorCategory, message: String, vararg data: Pair<*, *>) =
        send(WARN, message, null, data, category, category2)

    fun e(category: ErrorCategory, message: String, vararg data: Pair<*, *>) = send(ERROR, message, null, data, category)

    fun e(category: ErrorCategory, message: String, throwable: Throwable?, vararg data: Pair<*, *>) =
        send(ERROR, message, throwable, data, category)

    /**
     * The only form without a category: the item goes with no tags.
     */
    fun error(message: String, error: Throwable?, vararg data: Pair<*, *>) = send(ERROR, message, error, data)

    fun error(category: ErrorCategory, message: String, throwable: Throwable?, vararg data: Pair<*, *>) =
        send(ERROR, message, throwable, data, category)

    fun error(category: ErrorCategory, category2: ErrorCategory, message: String, throwable: Throwable?, vararg data: Pair<*, *>) =
        send(ERROR, message, throwable, data, category, category2)

    fun error(
        category: ErrorCategory, category2: ErrorCategory, category3: ErrorCategory, message: String, throwable: Throwable?,
        vararg data: Pair<*, *>
    ) = send(ERROR, message, throwable, data, category, category2, category3)

    fun logError(category: ErrorCategory, message: String, throwable: Throwable?) = send(ERROR, message, throwable, emptyArray(), category)

    /**
     * The throwable's message becomes the log message; a null throwable or message gives the fixed
     * fallback text.
     */
    fun logException(category: ErrorCategory, throwable: Throwable?, vararg data: Pair<*, *>) =
        send(ERROR, throwable?.message ?: "Unknown error happened", throwable, data, category)
}
