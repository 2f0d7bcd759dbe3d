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
                        LogKeys.Sdk.KeySDKHash to sdkHash
                    )

                    uiExecutor(InitAlreadyCalledTask(listener))
                    return@cpuExecutor
                }

                UncaughtExceptionReporter.instance.install()
                SdkInitializer2(
                    authClient = AppGraph.instance.authClient,
                    prefsContext = AppGraph.instance.prefsContext,
                    tracker = AppGraph.instance.analyticsTracker,
                    billing = AppGraph.instance.billingRepository,
                    sessionStore = AppGraph.instance.sessionStore,
                    vast = AppGraph.instance.vastDomain,
                    consentStore = AppGraph.instance.consentStore,
                    adTracker = AppGraph.instance.adTracker,
                    adLoader = AppGraph.instance.adLoader,
                    coreSdkStateManager = AppGraph.instance.sdkState,
                    networkManager = AppGraph.instance.networkClient,
                    secureSettingsManager = AppGraph.instance.keyStore,
                    mediaStore = AppGraph.instance.mediaStore,
                    waveAnalytics = AppGraph.instance.analytics,
                    adsSalt = AppGraph.instance.adsSalt,
                    mediaCache = AppGraph.instance.mediaCache,
                    userStore = AppGraph.instance.userStore,
                ).initialize(sdkHash, listener)

                initialized.set(true)
                AnalyticsLogger.logInfo(
                    AnalyticsLogger.LogCategory.Callback,
                    AnalyticsLogger.LogCategory.Init,
                    "Acme Ads was successfully initialized",
                    LogKeys.Sdk.KeySDKHash to sdkHash
                )

                uiExecutor(InitSuccessTask(listener))
            }
    }
}
