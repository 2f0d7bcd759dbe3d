package io.privonor.wave

import io.privonor.wave.dsp.domain.fullscreen.vast.VastEventTracker
import io.privonor.wave.mediation.MediationInitializer
import io.privonor.wave.repo.BillingRepository

/**
 * The mediation face's start: the log sinks first, then the lifecycle, telemetry and configuration services that the
 * DSP face starts too (each starts once), and last the mediation adapters, whose end [start] reports.
 */
internal class SessionPipeline(
    private val contextHolder: ActivityLifecycleNotifier,
    chainManager: MetadataRepository,
    private val adapterManager: MediationInitializer,
    private val billingClient: BillingRepository,
    private val exposureManager: SentryLogForwarder,
    private val cacheManager: GpsAdIdRepository,
    private val eventNotifier: VastEventTracker,
    private val statusMonitor: AdLoggerManager,
    private val configManager: AppOpenDetector,
    private val intentDispatcher: AppOpenEventService,
    analyticsTracker: AdEventTracker,
    private val metricsReporter: MediaStore,
    private val trackingManager: AdSlotBinder,
    private val stateCache: ConfigRepository,
    private val versionProvider: GeoResolver,
    private val dataLoader: SessionStore,
) {
    /**
     * Steps are called in this order on the caller's thread. The log sinks start before any later
     * step can log.
     */
    fun start(onReady: () -> Unit) {
        trackingManager.start()
        metricsReporter.start()
        exposureManager.start()
        contextHolder.register()
        cacheManager.refreshGpsData()
        billingClient.initialize()
        dataLoader.startTracking()
        eventNotifier.start()
        stateCache.checkSessionConfig()
        statusMonitor.init()
        configManager.start()
        intentDispatcher.start()
        versionProvider.load()
        // Last, and the only step given onReady, so readiness means the adapters finished, not
        // just the steps above.
        adapterManager.initialize(onReady)
    }
}
