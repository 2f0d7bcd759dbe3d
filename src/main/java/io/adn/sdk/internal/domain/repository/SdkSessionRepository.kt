package io.adn.sdk.internal.domain.repository

/**
 * Repository for tracking and managing SDK session information.
 *
 * A "session" represents a period of app usage.
 */
internal interface SdkSessionRepository {
    /** Number of app sessions. */
    val sessionCount: Int

    /** Total duration of the current session in seconds. */
    val sessionDuration: Int

    /**
     * Initializes install date if first launch.
     */
    fun initializeInstallDateIfNeeded()

    /**
     * Handles app startup - starts a new session or continues existing one.
     */
    fun handleAppStart()

    /**
     * Handles app background event.
     */
    fun handleAppBackground()

    /**
     * Handles app foreground event.
     */
    fun handleAppForeground()

    /**
     * Starts a new session.
     */
    fun startNewSession()

    /** First app install date. */
    val installDate: String

    /** Last app open date. */
    val appOpenDate: String

    /** Number of app opens today. */
    val appOpenCount: Int

    /** Previous session start date. */
    val previousSessionStartDate: String?

    /** Increments app open count */
    fun incrementAppOpenCount()
}
