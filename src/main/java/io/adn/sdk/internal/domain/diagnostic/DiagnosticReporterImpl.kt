/*
 * Turns diagnostic event builders into tracked events and guards against repeated lifecycle
 * reports. The update methods write ad context into one shared DiagnosticAdCache, and each report
 * copies it into the builder through updateData. Start, success and failure go through report,
 * which checks the builder's reportState and runs the build-and-track work on a coroutine in
 * scope. reportEvent, by contrast, tracks right away on the caller's thread.
 */
package io.adn.sdk.internal.domain.diagnostic

import io.adn.sdk.internal.common.utils.utcNow
import io.adn.sdk.internal.domain.error.AdException
import io.adn.sdk.internal.domain.model.ad.BidResponse
import io.adn.sdk.internal.domain.model.analytics.DiagnosticAdCache
import io.adn.sdk.internal.domain.model.analytics.DiagnosticEventBuilder
import io.adn.sdk.internal.domain.model.analytics.DiagnosticReportState
import io.adn.sdk.internal.domain.repository.DeviceMetricsRepository
import io.adn.sdk.internal.domain.repository.DiagnosticTracker
import io.adn.sdk.publisher.AdnAdPlacement
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Implementation of [DiagnosticReporter] that builds diagnostic events and passes them to the tracker.
 *
 * This class manages the lifecycle of diagnostic events:
 * - Tracks the report state of each builder to prevent duplicate start/end reports
 * - Includes device metrics where relevant
 */
internal class DiagnosticReporterImpl(
    private val tracker: DiagnosticTracker,
    private val cache: DiagnosticAdCache,
    private val deviceMetricsRepository: DeviceMetricsRepository,
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob()),
) : DiagnosticReporter {

    // -------------------------------------------------------------------------
    // Cache updates
    // -------------------------------------------------------------------------

    override fun updateAdPlacement(adPlacement: AdnAdPlacement) {
        // The cache is shared by all builders. For lifecycle reports it is read inside the
        // launched coroutine, so it reflects the values present when that coroutine runs.
        cache.adPlacement = adPlacement
    }

    override fun updateBidInfo(response: BidResponse) {
        cache.bidExtra = response.extras
    }

    override fun updateShowStartedDate() {
        cache.showStartDate = utcNow()
    }

    override fun updateExpectedSceneCount(sceneCount: Int) {
        cache.expectedSceneCount = sceneCount
    }

    // -------------------------------------------------------------------------
    // Event reporting
    // -------------------------------------------------------------------------

    override fun reportStart(diagnosticEventBuilder: DiagnosticEventBuilder) {
        // Proceeds only from state None. A second reportStart on the same builder, or one made
        // after success or failure, does nothing.
        report(diagnosticEventBuilder, DiagnosticReportState.None, DiagnosticReportState.Start) {
            if (shouldIncludeDeviceMetrics(diagnosticEventBuilder)) {
                val thermalState = deviceMetricsRepository.getCurrentThermalState()
                diagnosticEventBuilder.enrichWithThermalState(thermalState)
            }
            val event = diagnosticEventBuilder.buildStart()
            tracker.trackEvent(event)
        }
    }

    override fun reportSuccess(diagnosticEventBuilder: DiagnosticEventBuilder) {
        // A null expected state lets success fire from None or Start. Once the state is End, any
        // later success or failure on the builder is skipped.
        report(diagnosticEventBuilder, null, DiagnosticReportState.End) {
            if (shouldIncludeDeviceMetrics(diagnosticEventBuilder)) {
                val thermalState = deviceMetricsRepository.getCurrentThermalState()
                diagnosticEventBuilder.enrichWithThermalState(thermalState)
            }
            val event = diagnosticEventBuilder.buildSuccess()
            tracker.trackEvent(event)
        }
    }

    override fun reportFailure(diagnosticEventBuilder: DiagnosticEventBuilder, exception: AdException) {
        report(diagnosticEventBuilder, null, DiagnosticReportState.End) {
            if (shouldIncludeDeviceMetrics(diagnosticEventBuilder)) {
                val thermalState = deviceMetricsRepository.getCurrentThermalState()
                diagnosticEventBuilder.enrichWithThermalState(thermalState)
            }
            val event = diagnosticEventBuilder.buildFailure(exception)
            tracker.trackEvent(event)
        }
    }

    /**
     * This path has no state check, no coroutine and no try/catch. It fires on every call, and
     * exceptions from building or tracking reach the caller.
     */
    override fun reportEvent(diagnosticEventBuilder: DiagnosticEventBuilder) {
        diagnosticEventBuilder.updateData(cache)
        val event = diagnosticEventBuilder.build()
        tracker.trackEvent(event)
    }

    /**
     * Determines whether device metrics should be captured for this builder.
     * Only ad loading and fullscreen scene show events include them.
     */
    private fun shouldIncludeDeviceMetrics(diagnosticEventBuilder: DiagnosticEventBuilder): Boolean {
        // The choice is made by builder subtype. Every subtype other than these two gets false, so
        // its events carry no thermal state.
        return when (diagnosticEventBuilder) {
            is DiagnosticEventBuilder.AdLoading -> true
            is DiagnosticEventBuilder.FullscreenSceneShow -> true
            else -> false
        }
    }

    /**
     * Returns without doing any work when expectedState is set and differs from the builder's
     * state, or when the builder already holds newState.
     */
    private fun report(
        builder: DiagnosticEventBuilder,
        expectedState: DiagnosticReportState?,
        newState: DiagnosticReportState,
        block: () -> Unit,
    ) {
        // Skip if the expected state does not match (null = skip this check)
        if (expectedState != null && builder.reportState != expectedState) return

        // Skip if we have already reported this state
        if (builder.reportState == newState) return

        // Any Throwable from updateData, enrichment, building or tracking is caught and dropped
        // here.
        scope.launch {
            try {
                // The state is set before the cache copy and the block run. If either throws, the
                // builder still counts as reported.
                builder.reportState = newState
                builder.updateData(cache)
                block()
            } catch (_: Throwable) {
            }
        }
    }
}
