/*
 * Holds SDK-wide singletons as lazily initialized properties. Most of them only forward to
 * ServiceContainer or AdNetworkParams, while a few are built here from each other. adLoader,
 * mediationRegistry, adRequestBuilder, extraProvider and mediationInitializer all share one
 * adapterState, and several of them also share eventChannel. Because Kotlin's default lazy is
 * synchronized, each initializer runs at most once per successful result. attachApplication must
 * run before mediationInitializer is first read or buildSessionPipeline is called, because both
 * reach getApplication.
 */
package io.privonor.wave

import android.app.Application
import io.privonor.wave.mediation.MediationAdRequestExtraProvider
import io.privonor.wave.mediation.MediationInitializer
import io.privonor.wave.mediation.MediationPrivacyPreferenceNotifier
import io.privonor.wave.mediation.adapter.AdapterStateHolder
import io.privonor.wave.mediation.adapter.config.AdapterConfigRepository

/**
 * Lightweight dependency container for SDK-wide singletons.
 *
 * Every module is created lazily on first access.
 */
object ServiceLocator {
    /**
     * Returns this same object, so callers reading instance and callers using ServiceLocator
     * directly reach identical state.
     */
    val instance: ServiceLocator get() = this

    /** Application set once by [attachApplication]. */
    @Volatile
    private var application: Application? = null

    /**
     * These forwarding properties cache whatever ServiceContainer returns on their first read, so
     * later reads give that same object.
     */
    val sessionStore by lazy { ServiceContainer.jsonConverter }
    internal val appContextHolder by lazy { ServiceContainer.activityLifecycleNotifier }
    val sdkConfig by lazy { ServiceContainer.sdkConfig }
    internal val rpcStubs by lazy { ServiceContainer.headersProvider }
    internal val eventSink by lazy { ServiceContainer.adEventTracker }
    internal val lifecycleManager by lazy { AdNetworkParams.sessionStore }
    /**
     * Takes the same adapterState that mediationRegistry, adRequestBuilder and
     * mediationInitializer use, so all of them see one set of adapter state.
     */
    internal val extraProvider by lazy { MediationAdRequestExtraProvider(adapterState) }
    internal val mediationRegistry by lazy {
        // On first read this also creates a fresh BannerContainerManager and
        // ThrottledTaskScheduler, and it forces adLoader and appContextHolder to initialize.
        BannerAdManager(
            adRepository = adLoader,
            adapterStateHolder = adapterState,
            bannerDrawer = BannerContainerManager(),
            waveAdEventNotifier = ServiceContainer.eventDispatcher,
            sharedPref = ServiceContainer.sharedPrefsCache,
            refresher = ThrottledTaskScheduler(),
            activityLifecycleNotifier = appContextHolder
        )
    }
    internal val adRequestBuilder by lazy {
        AdPlayerView(adLoader, adapterState, ServiceContainer.eventDispatcher, ServiceContainer.sharedPrefsCache, ServiceContainer.connectionInfoProvider)
    }
    /**
     * Reading this triggers initialization of adapterChain, rewardSettings, extraProvider (and
     * with it adapterState), eventChannel and rpcStubs, in argument order.
     */
    internal val adLoader by lazy {
        BannerAdLoader(
            ServiceContainer.eventService,
            adapterChain,
            rewardSettings,
            ServiceContainer.tcfConsentReader,
            extraProvider,
            eventChannel,
            AdNetworkParams.userStore,
            rpcStubs,
        )
    }
    val adapterChain by lazy { ServiceContainer.adapterChain }
    val bannerFactory by lazy { ServiceContainer.bannerFactory }
    internal val billingRepo by lazy { ServiceContainer.billingRepository }
    internal val eventBus by lazy { ServiceContainer.vastEventTracker }
    internal val sessionRecorder by lazy { ServiceContainer.adLoggerManager }
    val adEventBus by lazy { ServiceContainer.adEventBus }
    /**
     * Each reference in this object resolves to this single AdapterStateHolder, created on first
     * use.
     */
    val adapterState by lazy { AdapterStateHolder() }
    val adapterConfig by lazy { AdapterConfigRepository(adEventBus, sdkConfig) }
    private val privacyNotifier by lazy { MediationPrivacyPreferenceNotifier(eventChannel) }
    /**
     * The initializer calls getApplication, so a read before attachApplication throws
     * IllegalStateException. Since lazy caches no failure, a later read after attachment succeeds.
     */
    val mediationInitializer by lazy {
        MediationInitializer(
            getApplication(),
            adapterConfig,
            adapterState,
            eventChannel,
            privacyNotifier,
            adEventBus
        )
    }
    internal val rewardTracker by lazy { ServiceContainer.sentryLogForwarder }
    val rewardSettings by lazy { ServiceContainer.wrapperRepository }
    internal val buildInfo by lazy { ServiceContainer.appOpenDetector }
    internal val workerPool by lazy { ServiceContainer.appOpenEventService }
    internal val analyticsSink by lazy { ServiceContainer.serverLogFilter }
    internal val adSlotBinder by lazy { ServiceContainer.adSlotBinder }
    internal val segmentCache by lazy { ServiceContainer.configRepository }
    internal val profileStore by lazy { ServiceContainer.gpsAdIdRepository }
    val eventChannel by lazy { ServiceContainer.bidEngine }
    internal val geoResolver by lazy { ServiceContainer.geoResolver }

    /**
     * Throws rather than returning null, so any module that needs the application fails at once
     * when it is used too early.
     */
    fun getApplication(): Application =
        application ?: throw IllegalStateException("Context access before initialization")

    /**
     * Captures the application reference exactly once.
     *
     * @param app Application context to keep for modules that require it.
     */
    fun attachApplication(app: Application) {
        // Uses double-checked locking together with the volatile field: the first application
        // attached is kept, and later calls are ignored even if they pass a different instance.
        if (application == null) {
            synchronized(this) {
                if (application == null) {
                    application = app
                }
            }
        }
    }

    /**
     * Assembles a new Session pipeline with all wired dependencies.
     *
     * @return Fully initialized [SessionPipeline].
     */
    internal fun buildSessionPipeline(): SessionPipeline {
        // Builds a new SessionPipeline on each call, but every argument is one of the shared lazy
        // singletons, so all pipelines share the same collaborators.
        return SessionPipeline(
            contextHolder = appContextHolder,
            chainManager = adapterChain,
            adapterManager = mediationInitializer,
            billingClient = billingRepo,
            exposureManager = rewardTracker,
            cacheManager = profileStore,
            eventNotifier = eventBus,
            statusMonitor = sessionRecorder,
            configManager = buildInfo,
            intentDispatcher = workerPool,
            analyticsTracker = eventSink,
            metricsReporter = analyticsSink,
            trackingManager = adSlotBinder,
            stateCache = segmentCache,
            versionProvider = geoResolver,
            dataLoader = lifecycleManager
        )
    }
}
