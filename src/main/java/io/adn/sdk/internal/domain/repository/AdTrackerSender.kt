package io.adn.sdk.internal.domain.repository

/**
 * Interface for sending tracking URLs with macro substitution.
 */
internal interface AdTrackerSender {
    /**
     * Sends tracking URLs with macro substitution.
     *
     * @param urls List of tracking URLs
     * @param macros Map of macro names to their values
     */
    fun track(
        urls: List<String>,
        macros: Map<String, String>,
    )
}
