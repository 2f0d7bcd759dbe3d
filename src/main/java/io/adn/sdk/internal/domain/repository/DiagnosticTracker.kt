package io.adn.sdk.internal.domain.repository

import io.adn.sdk.internal.domain.model.analytics.DiagnosticEvent

/** Queues diagnostic events for the collector. */
internal interface DiagnosticTracker {
    fun trackEvent(diagnosticEvent: DiagnosticEvent)
}
