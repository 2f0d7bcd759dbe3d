package io.privonor.wave

import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executor

internal abstract class Logger2(
    private val levelFilter: LogLevel2 = LogLevel2.TRACE,
    private val parent: Logger2? = null,
    private val executor: Executor
) {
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

    protected fun log(logItem: LogItem) {
        executor.execute { dispatch(logItem, this) }
    }

    private fun dispatch(logItem: LogItem, logger: Logger2) {
        if (logItem.level < logger.levelFilter) return
        logger.listeners.forEach { listener ->
            listener.onEvent(logItem)
        }
        logger.parent?.log(logItem)
    }
}
