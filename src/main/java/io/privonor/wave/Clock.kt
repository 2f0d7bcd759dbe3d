package io.privonor.wave

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The SDK's clock: wall-clock milliseconds, and the forms the trackers print them in. */
object Clock {
    /**
     * JvmField lets Java code read Clock.instance as a field.
     */
    @JvmField
    val instance = Clock

    /**
     * Wall-clock time, so it moves when the device clock is changed.
     */
    fun now(): Long = System.currentTimeMillis()

    fun currentTimeMillis(): Long = now()

    fun currentTimeMs(): Long = now()

    /**
     * isExpired means older than 86,400,000 ms, which is 24 hours. formatPlayhead turns 3,723,004
     * ms into "01:02:03.004".
     */
    object DefaultSessionConfig {
        fun now(): Long = Clock.now()

        fun currentTimeMillis(): Long = Clock.now()

        fun currentTime(): Long = Clock.now()

        /** Whether the day that a time (ms) opened is over. */
        fun isExpired(millis: Long): Boolean = now() - millis > 24 * 60 * 60 * 1000L

        /** ISO 8601 with milliseconds and offset, as VAST's [TIMESTAMP] macro wants it. */
        fun formatTimestamp(millis: Long): String =
            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.US).format(Date(millis))

        /** HH:MM:SS.mmm, as VAST's [CONTENTPLAYHEAD]/[MEDIAPLAYHEAD] macros want it. */
        fun formatPlayhead(millis: Long): String = String.format(
            Locale.US, "%02d:%02d:%02d.%03d",
            millis / 3_600_000, millis / 60_000 % 60, millis / 1000 % 60, millis % 1000
        )
    }
}

/** The clock under the names some callers use. */
typealias TimeProvider = Clock
typealias TimeUtils = Clock
