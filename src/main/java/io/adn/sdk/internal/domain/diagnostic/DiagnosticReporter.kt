package io.adn.sdk.internal.domain.diagnostic

import io.adn.sdk.internal.domain.error.AdException
import io.adn.sdk.internal.domain.model.ad.BidResponse
import io.adn.sdk.internal.domain.model.analytics.DiagnosticEventBuilder
import io.adn.sdk.publisher.AdnAdPlacement

/**
 * Interface for diagnostic reporting throughout the ad lifecycle.
 */
internal interface DiagnosticReporter {

    // -------------------------------------------------------------------------
    // Cache updates
    // -------------------------------------------------------------------------

    /** Updates the cached ad placement */
    fun updateAdPlacement(adPlacement: AdnAdPlacement)

    /** Updates the cached bid response info */
    fun updateBidInfo(response: BidResponse)

    /** Updates the cached show started date to current time */
    fun updateShowStartedDate()

    /** Updates the cached expected scene count */
    fun updateExpectedSceneCount(sceneCount: Int)

    // -------------------------------------------------------------------------
    // Event reporting
    // -------------------------------------------------------------------------

    /**
     * Reports an operation start if not already started.
     * This method is idempotent - calling it multiple times has no effect
     * if the operation has already been started.
     */
    fun reportStart(diagnosticEventBuilder: DiagnosticEventBuilder)

    /**
     * Reports an operation success if not already ended.
     * This method is idempotent - calling it multiple times has no effect
     * if the operation has already been reported as success or failure.
     */
    fun reportSuccess(diagnosticEventBuilder: DiagnosticEventBuilder)

    /**
     * Reports an operation failure if not already ended.
     * This method is idempotent - calling it multiple times has no effect
     * if the operation has already been reported as success or failure.
     */
    fun reportFailure(diagnosticEventBuilder: DiagnosticEventBuilder, exception: AdException)

    /**
     * Fires a one-shot diagnostic event, without start/success/failure semantics.
     */
    fun reportEvent(diagnosticEventBuilder: DiagnosticEventBuilder)
}
