/*
 * Starts the ad SDK by making one fixed sequence of calls on its injected collaborators. The error
 * reporter and the log sinks are set up first, then the init message is logged. Endpoints, native
 * loading, metadata, device data, billing, tracking and config follow. The ad engine and app-open
 * detection start last. The listener passed in is never called here.
 */
package io.privonor.wave

import io.privonor.wave.dsp.ads.PrivonorAdsInitializationListener
import io.privonor.wave.dsp.domain.fullscreen.vast.VastEventTracker
import io.privonor.wave.repo.BillingRepository

/**
 * Some parameter names do not match their types, so trace each call by its type.
 */
internal class AdNetworkConfig internal constructor(
    private val dspInitializer: DspInitializer,
    private val activityLifecycleNotifier: ActivityLifecycleNotifier,
    private val metadataRepository: MetadataRepository,
    private val billingRepository: BillingRepository,
    private val privonorAdsEventTrackingService: SessionStore,
    private val vastEventNotifier: VastEventTracker,
    private val configRepository: ConfigRepository,
    private val inspectService: IectEventSender,
    private val loggerService: AdLoggerManager,
    private val appOpenListener: AppOpenDetector,
    private val appOpenEventService: AppOpenEventService,
    private val googlePlayServicesDataProvider: GpsAdIdRepository,
    private val serverLogService: MediaStore,
    private val logcatLogger: AdSlotBinder,
    private val sentryLogger: SentryLogForwarder,
    private val nativeLibraryLoader: GeoResolver,
    private val deviceModelProvider: DeviceInfoCollector,
) {
    fun initialize(
        sdkHash: String,
        listener: PrivonorAdsInitializationListener,
    ) {
        // Registers the reporter that ErrorReporting.getReporter() returns. File helpers such as
        // SdkPrefs skip their tracing while that reporter is null.
        ErrorReporting.setReporter(AnalyticsLogger)
        logcatLogger.start()
        serverLogService.start()
        sentryLogger.start()
        AnalyticsLogger.log(LogCategory.API, LogCategory.Init, "Initializing Privonor Ads", LogKeys.SDKHash to sdkHash)

        ApiEndpoints.initialize()
        nativeLibraryLoader.load()
        // The hash was already logged above and is stored only here.
        metadataRepository.setSdkHash(sdkHash)
        googlePlayServicesDataProvider.refreshGpsData()
        deviceModelProvider.prefetch()
        activityLifecycleNotifier.register()
        billingRepository.initialize()
        privonorAdsEventTrackingService.startTracking()
        vastEventNotifier.start()
        configRepository.checkSessionConfig()
        inspectService.initialize()
        loggerService.init()
        dspInitializer.initialize()
        appOpenListener.start()
        appOpenEventService.start()
    }
}
