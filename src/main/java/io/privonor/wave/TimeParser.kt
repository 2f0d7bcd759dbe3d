package io.privonor.wave

/** Reads VAST's HH:MM:SS(.mmm) durations and offsets. */
internal object TimeParser {
    private val format = Regex("""(\d+):(\d{1,2}):(\d{1,2})(?:\.(\d{1,3}))?""")

    /** The milliseconds that [value] stands for, or null when it is not in that form. */
    fun parse(value: String): Long? {
        val (hours, minutes, seconds, millis) = format.matchEntire(value.trim())?.destructured ?: return null
        // For example, 01:02:03.5 gives (62*60+3)*1000+500 = 3723500. A missing fraction pads to
        // "000".
        return ((hours.toLong() * 60 + minutes.toLong()) * 60 + seconds.toLong()) * 1000 + millis.padEnd(3, '0').toLong()
    }
}
