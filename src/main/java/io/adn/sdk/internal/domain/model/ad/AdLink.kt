package io.adn.sdk.internal.domain.model.ad

/**
 * Where a click leads and what it tracks.
 */
sealed interface AdLink {
    /**
     * May be null or blank. The link still counts as valid when it has a non-blank click tracker.
     */
    val url: String?
    val clickTrackers: List<String>

    data class Fullscreen(
        override val url: String?,
        override val clickTrackers: List<String>,
        val redirectionTrackers: List<String>,
    ) : AdLink

    data class Native(
        override val url: String?,
        override val clickTrackers: List<String>,
        val shouldOpenInAppBrowser: Boolean,
        val postClickTrackers: List<String>,
    ) : AdLink
}

/** A link is usable when a click leads somewhere or is tracked. */
fun AdLink.isValid(): Boolean = !url.isNullOrBlank() || clickTrackers.any { it.isNotBlank() }
