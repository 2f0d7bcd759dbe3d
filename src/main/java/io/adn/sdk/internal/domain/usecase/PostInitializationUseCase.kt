/*
 * Starts the SDK's post-initialization work as separate coroutines and returns without waiting for
 * them. The work covers session tracking, privacy sync, config refresh, ad measurement, storage
 * cleanup, attribution and lifecycle registration. The scope's SupervisorJob keeps a failure in
 * one child from cancelling the others. Privacy sync followed by the remote config refresh is the
 * only pair that runs in a fixed order. Each other task may finish in any order relative to the
 * rest.
 */
package io.adn.sdk.internal.domain.usecase

import io.adn.sdk.internal.domain.diagnostic.DiagnosticReporter
import io.adn.sdk.internal.domain.error.AdError
import io.adn.sdk.internal.domain.error.AdException
import io.adn.sdk.internal.domain.error.toAdException
import io.adn.sdk.internal.domain.model.analytics.DiagnosticEventBuilder
import io.adn.sdk.internal.domain.repository.SdkConfigRepository
import io.adn.sdk.internal.domain.repository.StorageRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

internal class PostInitializationUseCase(
    private val syncPrivacyInfoUseCase: SyncPrivacyInfoUseCase,
    private val trackSdkSessionUseCase: TrackSdkSessionUseCase,
    private val registerAppLifecycleObserverUseCase: RegisterAppLifecycleObserverUseCase,
    private val initializeAdMeasurementUseCase: InitializeAdMeasurementUseCase,
    private val trackAttributionUseCase: TrackAttributionUseCase,
    private val storageRepository: StorageRepository,
    private val sdkConfigRepository: SdkConfigRepository,
    private val refreshInitConfigUseCase: RefreshRemoteInitConfigUseCase,
    private val diagnosticReporter: DiagnosticReporter,
    private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
) {
    /**
     * Launches six coroutines and returns right away, with no ordering between them.
     */
    fun invoke() {
        // Track SDK session.
        scope.launch { trackSdkSessionUseCase() }

        // Sync privacy info, then refresh the remote init config.
        scope.launch {
            // This is a plain call, so it finishes before the refresh starts, whether it succeeds
            // or fails.
            syncPrivacyInfoWithDiagnostics()
            refreshRemoteInitConfig()
        }

        // Initialize ad measurement.
        scope.launch { initializeAdMeasurementUseCase() }

        // Clean up stored data.
        scope.launch { storageRepository.cleanup() }

        // Track install attribution.
        scope.launch { trackInstallAttributionIfEnabled() }

        // Register app lifecycle observer.
        scope.launch { registerAppLifecycleObserverUseCase() }
    }

    private fun syncPrivacyInfoWithDiagnostics() {
        // runCatching discards any exception thrown here, including one from the reporter, so the
        // refresh on the next line still runs.
        runCatching {
            DiagnosticEventBuilder.PrivacyInit().let {
                // On success, the event is filled with the current tcfMode and the returned
                // privacy info before it is reported. On failure, the throwable is converted to an
                // AdException.
                syncPrivacyInfoUseCase().fold(
                    onSuccess = { privacyInfo ->
                        it.updatePrivacyProprieties(sdkConfigRepository.tcfMode, privacyInfo)
                        diagnosticReporter.reportSuccess(it)
                    },
                    onFailure = { throwable ->
                        diagnosticReporter.reportFailure(it, throwable.toAdException())
                    }
                )
            }
        }
    }

    private suspend fun trackInstallAttributionIfEnabled() {
        // Skips the attribution call entirely when self-attribution tracking is disabled in the
        // SDK config.
        if (!sdkConfigRepository.isSelfAttributionTrackingEnabled) return
        trackAttributionUseCase()
    }

    private suspend fun refreshRemoteInitConfig() {
        val diagnosticsEvent = DiagnosticEventBuilder.InitApiCall()
        // Only a failure produces a diagnostic, wrapped as InitApiCallFailure carrying the
        // throwable's possibly null message. A success reports nothing.
        refreshInitConfigUseCase()
            .onFailure { throwable ->
                diagnosticReporter.reportFailure(
                    diagnosticsEvent,
                    AdException(AdError.InitApiCallFailure, throwable.message)
                )
            }
    }
}
