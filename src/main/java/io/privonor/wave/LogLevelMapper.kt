/*
 * Maps each LogLevel2 value onto the matching shared v1 LogLevel. The when has no else branch, so
 * a new LogLevel2 value needs its own branch here before this will compile.
 */
package io.privonor.wave

import io.privonor.wave.api.shared.logs.v1.LogLevel

fun LogLevel2.toLogLevel(): LogLevel = when (this) {
    LogLevel2.TRACE -> LogLevel.LOG_LEVEL_TRACE
    LogLevel2.DEBUG -> LogLevel.LOG_LEVEL_DEBUG
    LogLevel2.INFO -> LogLevel.LOG_LEVEL_INFO
    LogLevel2.WARN -> LogLevel.LOG_LEVEL_WARN
    LogLevel2.ERROR -> LogLevel.LOG_LEVEL_ERROR
    LogLevel2.CRITICAL -> LogLevel.LOG_LEVEL_CRITICAL
}
