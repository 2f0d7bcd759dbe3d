/*
 * Runs SDK startup at most once per process and reports the outcome to the caller's listener. The
 * application is attached on the caller's thread, and everything else runs on the CPU executor.
 * There, an atomic flag decides the path: a repeat call logs a warning and posts
 * `InitAlreadyCalledTask`. The first call installs the exception reporter, builds
 * `AdNetworkConfig` from `AdNetworkParams` and `ServiceContainer`, initializes it, logs success
 * and posts `InitSuccessTask`. `isInitialized` turns true once the background task claims the
 * flag, before `AdNetworkConfig.initialize` has run.
 */
package io.privonor.wave

import android.app.Application
import io.privonor.wave.dsp.ads.PrivonorAdsInitializationListener
import io.privonor.wave.threading.cpuExecutor
import io.privonor.wave.threading.uiExecutor
import java.util.concurrent.atomic.AtomicBoolean

object SdkInitializer {
    private val initialized = AtomicBoolean(false)

    fun isInitialized(): Boolean = initialized.get()

    fun initialize(
        application: Application,
        sdkHash: String,
        listener: PrivonorAdsInitializationListener
    ) {
        // Runs synchronously before the background work is queued, so it happens on every call,
        // including repeats.
        ServiceLocator.attachApplication(application)

        cpuExecutor {
                // `getAndSet` checks and claims the flag in one step, so if two calls race,
                // exactly one sees false and proceeds while the other takes the warning path.
                if (initialized.getAndSet(true)) {
                    AnalyticsLogger.logWarning(
                        AnalyticsLogger.LogCategory.API,
                        AnalyticsLogger.LogCategory.Callback,
                        "Initialization API was called while already initialized",
                        LogKeys.SDKHash to sdkHash
                    )

                    // Listener callbacks are always posted to the UI executor rather than called
                    // on the background thread.
                    uiExecutor(InitAlreadyCalledTask(listener))
                    return@cpuExecutor
                }

                // Installed only on the first call, before the network setup below runs.
                UncaughtExceptionReporter.install()
                // Every dependency comes from `AdNetworkParams` except `inspectService` and
                // `logcatLogger`, which come from `ServiceContainer`. Parameter names differ from
                // the property names passed (for example, `serverLogService` receives
                // `mediaStore`), so check each pairing when changing this list.
                AdNetworkConfig(
                    dspInitializer = AdNetworkParams.adsDomain,
                    activityLifecycleNotifier = AdNetworkParams.sessionRepository,
                    metadataRepository = AdNetworkParams.analyticsTracker,
                    billingRepository = AdNetworkParams.billingRepository,
                    privonorAdsEventTrackingService = AdNetworkParams.sessionStore,
                    vastEventNotifier = AdNetworkParams.vastDomain,
                    configRepository = AdNetworkParams.consentStore,
                    inspectService = ServiceContainer.inspectEventSender,
                    loggerService = AdNetworkParams.adLoader,
                    appOpenListener = AdNetworkParams.sdkState,
                    appOpenEventService = AdNetworkParams.networkClient,
                    googlePlayServicesDataProvider = AdNetworkParams.keyStore,
                    serverLogService = AdNetworkParams.mediaStore,
                    logcatLogger = ServiceContainer.adSlotBinder,
                    sentryLogger = AdNetworkParams.adsSettings,
                    nativeLibraryLoader = AdNetworkParams.mediaCache,
                    deviceModelProvider = AdNetworkParams.userStore,
                ).initialize(sdkHash, listener)

                initialized.set(true)
                AnalyticsLogger.logInfo(
                    AnalyticsLogger.LogCategory.Callback,
                    AnalyticsLogger.LogCategory.Init,
                    "Acme Ads was successfully initialized",
                    LogKeys.SDKHash to sdkHash
                )

                // The success callback is queued only after `AdNetworkConfig.initialize` returns
                // and the success message is logged.
                uiExecutor(InitSuccessTask(listener))
            }
    }
}
