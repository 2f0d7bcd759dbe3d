package io.adn.sdk.internal.domain.repository

import android.view.View

/**
 * Facade for ad measurement session lifecycle and verification event tracking.
 */
internal interface AdMeasurementController {
    /**
     * Creates a new verification session for the given scene type.
     */
    fun createAdSession(sceneType: String)

    /**
     * Registers the view used as the impression source for the current session.
     */
    fun registerAdSessionView(view: View)

    /**
     * Starts the verification session for the given scene type.
     */
    fun startAdSession(sceneType: String)

    /**
     * Stops the current verification session.
     */
    fun stopSession()

    /**
     * Tracks the "loaded" verification event.
     */
    fun trackAdLoad()

    /**
     * Tracks the "impression occurred" verification event.
     */
    fun trackImpression()
}
