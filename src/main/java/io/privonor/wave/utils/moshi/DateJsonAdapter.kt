package io.privonor.wave.utils.moshi

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import java.util.Date

/**
 * JSON adapter for converting [java.util.Date] to and from JSON strings.
 *
 * This adapter serializes dates as their millisecond timestamp represented as a
 * string, and deserializes them back to [java.util.Date] objects by parsing that
 * millisecond value.
 */
class DateJsonAdapter {

    /**
     * Serializes a [Date] object into a JSON string representing the timestamp in milliseconds.
     *
     * @param date The [Date] object to serialize.
     * @return The result of [java.util.Date.getTime] expressed as a [String].
     */
    @ToJson
    fun toJson(date: Date): String {
        // Gives milliseconds since the epoch as a string, such as "1500" for 1.5 s after it.
        return date.time.toString()
    }

    /**
     * Deserializes a JSON string containing millisecond time into a [Date] object.
     *
     * @param json The [String] from the JSON input expected to be a numeric timestamp.
     * @return A [java.util.Date] object constructed from the provided millisecond string.
     */
    @FromJson
    fun fromJson(json: String): Date {
        // A non-numeric string throws NumberFormatException.
        return Date(json.toLong())
    }
}
