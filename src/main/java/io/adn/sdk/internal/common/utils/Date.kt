/*
 * Formats dates as ISO-style timestamps in UTC, with or without milliseconds, or in the device's
 * zone, and gives Unix seconds. SimpleDateFormat is not thread-safe, so each shared formatter is
 * locked on itself whenever it formats.
 */
package io.adn.sdk.internal.common.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * No zone is set, so this formatter uses the JVM default zone and writes no zone suffix.
 */
private val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ROOT)

private val utcDateFormat =
    SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ROOT).apply {
        timeZone = TimeZone.getTimeZone("UTC")
    }

private val utcDateFormatMs =
    SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ROOT).apply {
        timeZone = TimeZone.getTimeZone("UTC")
    }

/**
 * A new instance is built on every call and is not shared, so callers need no lock.
 */
internal fun createSimpleDateFormat(pattern: String): SimpleDateFormat {
    return SimpleDateFormat(pattern, Locale.ROOT).apply {
        this.timeZone = TimeZone.getTimeZone("UTC")
    }
}

internal fun utcNow() = utcDate(Date())

internal fun now() = localDate(Date())

internal fun unixNow() = System.currentTimeMillis().div(SECOND_MILLIS)

internal fun utcNowMs() = utcDateMs(Date())

internal fun utcDate(date: Date) = synchronized(utcDateFormat) { utcDateFormat.format(date) }

internal fun utcDateMs(date: Date) = synchronized(utcDateFormatMs) { utcDateFormatMs.format(date) }

internal fun localDate(date: Date) = synchronized(dateFormat) { dateFormat.format(date) }

/**
 * The receiver is a start time in epoch millis: a start 2500 ms ago gives 2.5, and a start in the
 * future is clamped to 0.
 */
internal fun Long.durationSecond(): Double {
    val duration = System.currentTimeMillis() - this
    return (duration / 1000.0).coerceAtLeast(0.0)
}
