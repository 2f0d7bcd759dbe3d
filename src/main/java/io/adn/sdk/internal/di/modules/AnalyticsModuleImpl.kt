/*
 * Builds the analytics objects given to ads: a diagnostic reporter, plus ad, fullscreen, native
 * and video trackers that report through it. Every tracker wraps a new AdTrackerSenderImpl that
 * pairs the remote data source with the reporter the caller passes in. Callers therefore create
 * the reporter first and hand it to each tracker factory. Each call decides between a real and a
 * no-op reporter. The init date and session id are fixed once per module instance and copied into
 * every reporter's cache.
 */
package io.adn.sdk.internal.di.modules

import io.adn.sdk.internal.common.logger.Logger
import io.adn.sdk.internal.common.utils.randomUUID
import io.adn.sdk.internal.common.utils.utcNow
import io.adn.sdk.internal.data.mapper.DiagnosticEventBodyBuilder
import io.adn.sdk.internal.data.repository.AdTrackerImpl
import io.adn.sdk.internal.data.repository.AdTrackerSenderImpl
import io.adn.sdk.internal.data.repository.AdVideoTrackerImpl
import io.adn.sdk.internal.data.repository.DiagnosticTrackerImpl
import io.adn.sdk.internal.data.repository.FullscreenAdTrackerImpl
import io.adn.sdk.internal.data.repository.NativeAdTrackerImpl
import io.adn.sdk.internal.di.SdkInjector
import io.adn.sdk.internal.domain.diagnostic.DiagnosticReporter
import io.adn.sdk.internal.domain.diagnostic.DiagnosticReporterImpl
import io.adn.sdk.internal.domain.diagnostic.NoOpDiagnosticReporterImpl
import io.adn.sdk.internal.domain.model.ad.AdVideoTracking
import io.adn.sdk.internal.domain.model.analytics.DiagnosticAdCache
import io.adn.sdk.internal.domain.repository.AdTracker
import io.adn.sdk.internal.domain.repository.DiagnosticTracker
import io.adn.sdk.internal.domain.repository.FullscreenAdTracker
import io.adn.sdk.internal.domain.repository.NativeAdTracker

internal class AnalyticsModuleImpl : AnalyticsModule {

    /**
     * Captured when the module is constructed, so every reporter from this instance carries the
     * same init date rather than its own creation time.
     */
    private val sdkInitDate: String = utcNow()
    /**
     * One id per module instance, shared by the cache of every reporter created here.
     */
    private val sdkSessionId = randomUUID()

    /**
     * Built on first access and then shared by all real reporters from this instance. Because it
     * is lazy, SdkInjector.sdkModule and sdkConfigsDataSource are read only once diagnostics are
     * first enabled.
     */
    private val diagnosticTracker: DiagnosticTracker by lazy {
        val sdkModule = SdkInjector.sdkModule

        val diagnosticEventBodyBuilder = DiagnosticEventBodyBuilder(
            sdkModule.systemInfoDataSource,
            sdkModule.appInfoDataSource,
            sdkConfigsDataSource
        )

        DiagnosticTrackerImpl(
            remoteDataSource = sdkModule.remoteDataSource,
            eventBodyBuilder = diagnosticEventBodyBuilder
        )
    }

    /**
     * The flag is checked on each call. A reporter made after verbose logging is turned on is
     * real, while reporters made earlier stay no-op.
     */
    override fun createDiagnosticReporter(): DiagnosticReporter =
        if (isDiagnosticEnabled()) {
            DiagnosticReporterImpl(
                tracker = diagnosticTracker,
                cache = DiagnosticAdCache().also { cache ->
                    cache.initStartDate = sdkInitDate
                    cache.sessionId = sdkSessionId
                    // Read from the init config at the moment the reporter is created.
                    cache.extraInitDebug = sdkConfigsDataSource.initConfig.extraInitDebug
                },
                deviceMetricsRepository = SdkInjector.sdkModule.deviceMetricsRepository
            )
        } else {
            NoOpDiagnosticReporterImpl()
        }

    override fun createFullscreenAdTracker(diagnosticReporter: DiagnosticReporter): FullscreenAdTracker =
        FullscreenAdTrackerImpl(createAdTracker(diagnosticReporter))

    override fun createNativeAdTracker(diagnosticReporter: DiagnosticReporter): NativeAdTracker =
        NativeAdTrackerImpl(createAdTracker(diagnosticReporter))

    override fun createAdVideoTracker(
        assetUri: String,
        tracking: AdVideoTracking,
        diagnosticReporter: DiagnosticReporter
    ): AdVideoTrackerImpl = AdVideoTrackerImpl(
        assetUri,
        tracking,
        createTrackerSender(diagnosticReporter)
    )

    private fun createAdTracker(diagnosticReporter: DiagnosticReporter): AdTracker =
        AdTrackerImpl(createTrackerSender(diagnosticReporter))

    /**
     * Each call creates a new sender, so no two trackers share one.
     */
    private fun createTrackerSender(diagnosticReporter: DiagnosticReporter) =
        AdTrackerSenderImpl(
            remoteDataSource = SdkInjector.sdkModule.remoteDataSource,
            diagnosticReporter = diagnosticReporter
        )

    /**
     * Either source is enough: verbose logging turns diagnostics on even when the config flag is
     * false.
     */
    private fun isDiagnosticEnabled(): Boolean =
        Logger.isVerbose() || sdkConfigsDataSource.isDiagnosticEnabled

}
