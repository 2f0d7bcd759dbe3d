package io.adn.sdk.internal.domain.repository

import android.view.View

/**
 * Provides access to ad measurement session lifecycle operations.
 */
internal interface AdMeasurementSessionProvider {
    fun registerAdSessionView(view: View)

    /**
     * Unlike AdMeasurementController, starting a session takes no scene type.
     */
    fun startSession()

    fun stopSession()

    fun trackAdLoad()

    fun trackImpression()
}
