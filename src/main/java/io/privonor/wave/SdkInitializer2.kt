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
        ServiceLocator.instance.attachApplication(application)

        cpuExecutor {
                if (initialized.getAndSet(true)) {
                    AnalyticsLogger.logWarning(
                        AnalyticsLogger.LogCategory.API,
                        AnalyticsLogger.LogCategory.Callback,
                        "Initialization API was called while already initialized",
                        LogKeys.SDKHash to sdkHash
                    )

                    uiExecutor(InitAlreadyCalledTask(listener))
                    return@cpuExecutor
                }

                UncaughtExceptionReporter.instance.install()
                AdNetworkConfig(
                    authClient = AdNetworkParams.authClient,
                    prefsContext = AdNetworkParams.prefsContext,
                    tracker = AdNetworkParams.analyticsTracker,
                    billing = AdNetworkParams.billingRepository,
                    sessionStore = AdNetworkParams.sessionStore,
                    vast = AdNetworkParams.vastDomain,
                    consentStore = AdNetworkParams.consentStore,
                    adTracker = AdNetworkParams.adTracker,
                    adLoader = AdNetworkParams.adLoader,
                    coreSdkStateManager = AdNetworkParams.sdkState,
                    networkManager = AdNetworkParams.networkClient,
                    secureSettingsManager = AdNetworkParams.keyStore,
                    mediaStore = AdNetworkParams.mediaStore,
                    waveAnalytics = AdNetworkParams.analytics,
                    adsSalt = AdNetworkParams.adsSalt,
                    mediaCache = AdNetworkParams.mediaCache,
                    userStore = AdNetworkParams.userStore,
                ).initialize(sdkHash, listener)

                initialized.set(true)
                AnalyticsLogger.logInfo(
                    AnalyticsLogger.LogCategory.Callback,
                    AnalyticsLogger.LogCategory.Init,
                    "Acme Ads was successfully initialized",
                    LogKeys.SDKHash to sdkHash
                )

                uiExecutor(InitSuccessTask(listener))
            }
    }
}
