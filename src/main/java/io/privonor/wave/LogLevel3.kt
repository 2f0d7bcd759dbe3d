package io.privonor.wave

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

    override fun toString(): String = name.lowercase()
}
