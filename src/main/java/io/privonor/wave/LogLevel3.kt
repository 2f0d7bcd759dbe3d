/*
 * Five log severities that Moshi serializes under lowercase JSON names.
 */
package io.privonor.wave

import com.squareup.moshi.Json as JsonName

enum class LogLevel3 {
    @JsonName(name = "fatal")
    FATAL,

    @JsonName(name = "error")
    ERROR,

    @JsonName(name = "warning")
    WARNING,

    @JsonName(name = "info")
    INFO,

    @JsonName(name = "debug")
    DEBUG;

    /**
     * Matches the JSON names, so ERROR prints "error".
     */
    override fun toString(): String = name.lowercase()
}
