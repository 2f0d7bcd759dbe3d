/*
 * Builds log items and delivers them to listeners through a chain of loggers. A LogBuilder
 * collects the level, message, tags, data and an optional throwable. Its send turns them into a
 * LogItem and passes it to log, which queues dispatch on this logger's executor. dispatch drops
 * items below the level filter, hands the rest to each listener, then forwards them to the parent,
 * which filters and dispatches them again on its own executor.
 */
package io.privonor.wave

import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executor

internal abstract class Logger2(
    private val levelFilter: LogLevel2 = LogLevel2.TRACE,
    private val parent: Logger2? = null,
    private val executor: Executor
) {
    /**
     * CopyOnWriteArrayList lets addListener run while dispatch iterates. A listener added during a
     * dispatch is seen from the next dispatch on.
     */
    private val listeners = CopyOnWriteArrayList<AdEventListener>()

    data class LogItem(
        val timestamp: Long = Clock.DefaultSessionConfig.currentTimeMillis(),
        val level: LogLevel2,
        val message: String,
        val tags: Set<ErrorCategory> = setOf(),
        val throwable: Throwable? = null,
        val logData: Map<String, Any?> = mapOf()
    )

    inner class LogBuilder(
        private val level: LogLevel2,
        private val message: String,
        private val timestamp: Long = Clock.DefaultSessionConfig.currentTimeMillis(),
    ) {
        private var throwable: Throwable? = null
        private val tags = mutableSetOf<ErrorCategory>()
        private val logData = mutableMapOf<String, Any?>()

        // tags and logData are copied with toSet and toMap, so later changes to the builder do not
        // reach an item already sent. Calling send again emits another item.
        fun send() {
            log(
                LogItem(
                    timestamp = timestamp,
                    level = level,
                    message = message,
                    tags = tags.toSet(),
                    throwable = throwable,
                    logData = logData.toMap()
                )
            )
        }

        fun put(key: String, value: Any?) =
            apply {
                logData[key] = value
            }

        // Existing keys are overwritten, so the last put or putAll for a key wins.
        fun putAll(map: Map<String, Any?>) =
            apply {
                map.forEach {
                    this.logData[it.key] = it.value
                }
            }

        fun setThrowable(value: Throwable) =
            apply {
                this.throwable = value
            }

        // tags is a set, so adding the same category twice keeps one copy.
        fun addTags(vararg values: ErrorCategory) =
            apply {
                this.tags.addAll(values)
            }

        fun addTags(tags: List<ErrorCategory>) =
            apply {
                this.tags.addAll(tags)
            }
    }

    fun addListener(listener: io.privonor.wave.AdEventListener) {
        listeners.add(listener)
    }

    fun error(message: String) = LogBuilder(LogLevel2.ERROR, message)

    fun trace(message: String) = LogBuilder(LogLevel2.TRACE, message)

    fun warn(message: String) = LogBuilder(LogLevel2.WARN, message)

    fun debug(message: String) = LogBuilder(LogLevel2.DEBUG, message)

    /** Sends one item at [level]: its tags, throwable and key/value pairs (keys as their strings). */
    fun send(level: LogLevel2, message: String, throwable: Throwable?, data: Array<out Pair<*, *>>, vararg tags: ErrorCategory) =
        LogBuilder(level, message).addTags(*tags).putAll(data.associate { (k, v) -> k.toString() to v })
            .apply { if (throwable != null) setThrowable(throwable) }.send()

    /**
     * Returns at once. Delivery happens on the executor, so listeners may run on another thread
     * after the caller has moved on.
     */
    protected fun log(logItem: LogItem) {
        executor.execute { dispatch(logItem, this) }
    }

    private fun dispatch(logItem: LogItem, logger: Logger2) {
        // An item below this logger's filter is dropped here and never reaches the parent either.
        if (logItem.level < logger.levelFilter) return
        logger.listeners.forEach { listener ->
            listener.onEvent(logItem)
        }
        // Forwarding goes through the parent's log, so the parent applies its own filter and its
        // own executor.
        logger.parent?.log(logItem)
    }

    /** The shorthand some callers reach through Logger2 itself; it logs to [AnalyticsLogger]. */
    companion object {
        val LogCategory = io.privonor.wave.LogCategory
        val Category = io.privonor.wave.LogCategory
        /**
         * Returns the companion itself, so Logger2.analyticsLogger.e(...) reaches the same
         * helpers.
         */
        val analyticsLogger get() = this

        fun e(category: ErrorCategory, message: String, throwable: Throwable?, vararg data: Pair<*, *>) =
            AnalyticsLogger.send(LogLevel2.ERROR, message, throwable, data, category)

        fun debug(category: ErrorCategory, category2: ErrorCategory, message: String, vararg data: Pair<*, *>) =
            AnalyticsLogger.send(LogLevel2.DEBUG, message, null, data, category, category2)

        fun info(category: ErrorCategory, category2: ErrorCategory, message: String, vararg data: Pair<*, *>) =
            AnalyticsLogger.send(LogLevel2.INFO, message, null, data, category, category2)

        fun error(category: ErrorCategory, category2: ErrorCategory, throwable: Throwable?, message: String, vararg data: Pair<*, *>) =
            AnalyticsLogger.send(LogLevel2.ERROR, message, throwable, data, category, category2)

        /**
         * Sends at INFO like info, with callbackType passed as a second tag.
         */
        fun log(category: ErrorCategory, callbackType: ErrorCategory, message: String, vararg data: Pair<*, *>) =
            AnalyticsLogger.send(LogLevel2.INFO, message, null, data, category, callbackType)
    }
}
