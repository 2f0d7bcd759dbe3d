/*
 * Implements DiagnosticReporter with every method body left empty. Placement, scene count, bid
 * info and show-start updates are accepted and dropped, and so are start, success, failure and
 * event reports. No state is kept.
 */
package io.adn.sdk.internal.domain.diagnostic

import io.adn.sdk.internal.domain.error.AdException
import io.adn.sdk.internal.domain.model.ad.BidResponse
import io.adn.sdk.internal.domain.model.analytics.DiagnosticEventBuilder
import io.adn.sdk.publisher.AdnAdPlacement

internal class NoOpDiagnosticReporterImpl : DiagnosticReporter {

    override fun updateAdPlacement(adPlacement: AdnAdPlacement) {
    }

    override fun updateExpectedSceneCount(sceneCount: Int) {
    }

    override fun updateBidInfo(response: BidResponse) {
    }

    override fun updateShowStartedDate() {
    }

    override fun reportStart(diagnosticEventBuilder: DiagnosticEventBuilder) {
    }

    override fun reportSuccess(diagnosticEventBuilder: DiagnosticEventBuilder) {
    }

    /**
     * The exception is ignored as well; nothing is logged or rethrown.
     */
    override fun reportFailure(diagnosticEventBuilder: DiagnosticEventBuilder, exception: AdException) {
    }

    override fun reportEvent(diagnosticEventBuilder: DiagnosticEventBuilder) {
    }

}
