package io.privonor.wave

import android.app.Application
import com.squareup.wire.GrpcClient
import io.privonor.wave.mediation.MediationAdRequestExtraProvider
import io.privonor.wave.mediation.MediationInitializer
import io.privonor.wave.mediation.MediationPrivacyPreferenceNotifier
import io.privonor.wave.mediation.adapter.AdapterStateHolder
import io.privonor.wave.mediation.adapter.config.AdapterConfigRepository
import io.privonor.wave.repo.BillingRepository
import okhttp3.OkHttpClient

/**
 * Lightweight dependency container for SDK-wide singletons.
 *
 * Every module is created lazily on first access.
 */
object ServiceLocator {
    /** Application set once by [attachApplication]. */
    @Volatile
    private var application: Application? = null

    val sessionStore by lazy { JsonConverter() }
    val appContextHolder by lazy { ActivityLifecycleNotifier(getApplication()) }
    val sdkConfig by lazy { SdkConfig() }
    val networkState by lazy { NetworkState() }
    val httpClient: OkHttpClient by lazy { OkHttpClient() }
    val grpcClient: GrpcClient by lazy {
        GrpcClient.Builder()
            .client(httpClient)
            .baseUrl(sdkConfig.baseUrl)
            .build()
    }
    val rpcStubs by lazy { RpcStub(grpcClient) }
    val rpcCache by lazy { RpcCache(rpcStubs) }
    val cacheStore by lazy { MediaFileSelector(rpcCache) }
    val preferenceStore  by lazy { PreferenceStore(cacheStore) }
    val timeoutPolicy by lazy { TimeoutPolicy(preferenceStore) }
    val eventSink by lazy { EventSink(timeoutPolicy) }
    val lifecycleManager by lazy { LifecycleManager(eventSink) }
    val localStore by lazy { LocalStore() }
    val fallbackReporter by lazy { FallbackReporter() }
    val adSessionTracker by lazy { AdSessionTracker(getApplication()) }
    val bidCache by lazy { BidCache(adSessionTracker) }
    val extraProvider by lazy { MediationAdRequestExtraProvider(adapterState) }
    val mediationRegistry by lazy {
        BannerAdManager(
            adLoader = adLoader,
            adapterState = adapterState,
            adLoadingState = localStore,
            clockProvider = clockProvider,
            sdkConfig = sdkConfig,
            fallbackReporter = fallbackReporter,
            adapterRegistry = appContextHolder
        )
    }
    val adRequestBuilder by lazy { AdPlayerView(mediationRegistry) }
    val adLoader by lazy {
        AdLoader(
            cacheStore,
            adapterChain,
            rewardSettings,
            placementCache,
            extraProvider,
            eventChannel,
            lifecycleManager,
            rpcStubs,
        )
    }
    val adapterChain by lazy { AdapterChain() }
    val bannerFactory by lazy { BannerFactory(adapterChain) }
    val billingRepo by lazy { BillingRepository(rewardSettings) }
    val clockProvider by lazy { ClockProvider() }
    private val purchaseCodec: PurchaseService by lazy { PurchaseCodec(grpcClient) }
    private val networkMonitor by lazy { NetworkMonitor(impressionStore, purchaseCodec, rpcStubs) }
    private val dispatchers by lazy { Dispatchers(networkMonitor) }
    val eventBus by lazy {
        EventBus(
            clockProvider = clockProvider,
            adapterRegistry = appContextHolder,
            customerInfoHub = dispatchers,
            networkClient = networkMonitor
        )
    }
    private val defaultTimer by lazy { DefaultTimer(appContextHolder) }
    private val debugLogger by lazy { DebugLogger(networkMonitor) }
    private val requestQueue by lazy { RequestQueue(impressionStore, debugLogger, rpcStubs) }
    val sessionRecorder by lazy { SessionRecorder(defaultTimer, requestQueue, adsIdentity, sdkConfig) }
    private val mediatorConfig by lazy { MediatorConfig(rpcStubs) }
    val adsIdentity by lazy { AdsIdentity() }
    val adapterState by lazy { AdapterStateHolder() }
    val adapterConfig by lazy { AdapterConfigRepository(adsIdentity, sdkConfig) }
    private val privacyNotifier by lazy { MediationPrivacyPreferenceNotifier(eventChannel) }
    val mediationInitializer by lazy {
        MediationInitializer(
            getApplication(),
            adapterConfig,
            adapterState,
            eventChannel,
            privacyNotifier,
            adsIdentity
        )
    }
    val pingScheduler by lazy { PingScheduler(mediatorConfig) }
    val rewardTracker by lazy { RewardTracker(pingScheduler, impressionStore, clockProvider, rpcStubs) }
    val rewardSettings by lazy { RewardSettings(sdkConfig) }
    val impressionStore by lazy { ImpressionStore(pingScheduler) }
    val buildInfo by lazy { BuildInfo(appContextHolder, adsIdentity) }
    private val networkRegistry: NetworkRegistryService by lazy { NetworkRegistry(grpcClient) }
    private val outboundQueue by lazy { OutboundQueue(impressionStore, networkRegistry, rpcStubs) }
    val deviceInfo by lazy { DeviceInfo(getApplication()) }
    val workerPool by lazy {
        WorkerPool(outboundQueue, sdkConfig, deviceInfo, adsIdentity)
    }
    private val storageCache by lazy { StorageCache(networkRegistry) }
    private val diagnostics by lazy { Diagnostics(storageCache) }
    val analyticsSink by lazy { AnalyticsSink(networkRegistry) }
    val adSlotBinder by lazy { AdSlotBinder(sdkConfig, adsIdentity) }
    val segmentCache by lazy { SegmentCache(networkRegistry) }
    private val userSegments by lazy { UserSegments(networkRegistry) }
    val profileStore by lazy { ProfileStore(storageCache) }
    val eventChannel by lazy { PrivacyPreferences(userSegments) }
    val geoResolver by lazy { GeoResolver(userSegments) }
    val placementCache by lazy { PlacementCache(userSegments) }

    fun getApplication(): Application =
        application ?: throw IllegalStateException("Context access before initialization")

    /**
     * Captures the application reference exactly once.
     *
     * @param app Application context to keep for modules that require it.
     */
    fun attachApplication(app: Application) {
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
    fun buildSessionPipeline(): SessionPipeline {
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
