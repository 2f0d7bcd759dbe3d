package io.adn.sdk.internal.domain.model.ad

/** A VAST `<Tracking event=".." offset="..">url</Tracking>`. */
internal data class VastTracking(
    val event: String,
    val url: String,
    val offset: VastOffset? = null,
)

/** A VAST `progress` tracker: fire [url] once playback passes [offset]. */
internal data class VastProgressTracking(
    val offset: VastOffset,
    val url: String,
)

/** A VAST time offset: `HH:MM:SS(.mmm)` or `n%`. */
internal sealed interface VastOffset {
    data class Time(val millis: Long) : VastOffset
    data class Percents(val percents: Int) : VastOffset

    companion object {
        fun parse(value: String?): VastOffset? {
            val text = value?.trim().orEmpty()
            if (text.endsWith("%")) return text.dropLast(1).trim().toIntOrNull()?.let { Percents(it) }
            val parts = text.split(":")
            if (parts.size != 3) return null
            val hours = parts[0].toLongOrNull() ?: return null
            val minutes = parts[1].toLongOrNull() ?: return null
            val seconds = parts[2].toDoubleOrNull() ?: return null
            return Time((hours * 3600 + minutes * 60) * 1000 + (seconds * 1000).toLong())
        }
    }
}

/** A VAST industry icon (e.g. AdChoices). */
internal data class VastIcon(
    val program: String?,
    val imageUrl: String?,
    val clickThroughUrl: String?,
    val clickTracking: List<String>,
    val viewTracking: List<String>,
)
