package io.privonor.wave

import android.app.Application
import com.squareup.wire.GrpcClient
import io.privonor.wave.dsp.domain.TrackingParametersBuilder
import io.privonor.wave.dsp.domain.fullscreen.FullscreenAd
import io.privonor.wave.dsp.domain.fullscreen.vast.VastContent
import io.privonor.wave.dsp.domain.fullscreen.vast.VastEventTracker
import io.privonor.wave.repo.BillingRepository
import okhttp3.OkHttpClient
import okhttp3.Protocol

/**
 * The SDK's leaf singletons, each made on first use: storage, HTTP and gRPC clients, the telemetry services and the
 * repositories that both faces share ([AdNetworkParams] for the DSP side, [ServiceLocator] for mediation).
 */
internal object ServiceContainer {
    /**
     * Every lazy below that takes the application needs ServiceLocator to have it attached before
     * first use.
     */
    val application: Application get() = ServiceLocator.getApplication()

    /**
     * The endpoint is read once, on first use. A later endpoint change does not reach this client
     * or the gRPC client built on it.
     */
    private val okHttpClient by lazy {
        OkHttpClient.Builder().apply {
            // A stand-in server without TLS speaks HTTP/2 only with prior knowledge
            if (ApiEndpoints.current().url.startsWith("http://")) protocols(listOf(Protocol.H2_PRIOR_KNOWLEDGE))
        }.build()
    }
    /**
     * The base url is also fixed at first use. Every gRPC service below shares this one client.
     */
    val grpcClient: GrpcClient by lazy { GrpcClient.Builder().client(okHttpClient).baseUrl(ApiEndpoints.current().url).build() }
    /**
     * Plain HTTP calls, such as VAST error URLs, go through their own default client, not the gRPC
     * one.
     */
    val httpRequester by lazy { HttpRequester(application, OkHttpClient()) }
    /**
     * The adapters are registered here so every user, including the prefs cache, can decode ad
     * view types and VAST companions.
     */
    val jsonConverter by lazy {
        JsonConverter().apply {
            configure {
                add(FullscreenAd.AdViewTypeFactory.buildViewTypeAdapter())
                add(VastContent.Companion.CompanionJsonAdapterFactory.createFactory())
            }
        }
    }
    val sharedPrefsCache by lazy { SharedPrefsCache(application, jsonConverter) }
    val localFileStore by lazy { SdkPrefs(application, "privonor") }
    val packageInfoProvider by lazy { PackageInfoProvider(application) }
    val sdkConfig by lazy { SdkConfig(ManifestMetadataReader(application)) }
    val adEventBus by lazy { AdEventBus() }
    val eventDispatcher by lazy { EventDispatcher() }
    val activityLifecycleNotifier by lazy { ActivityLifecycleNotifier(application) }
    val connectionInfoProvider by lazy { ConnectionInfoProvider(application) }
    val deviceInfoProvider by lazy { DeviceInfoProvider(application, connectionInfoProvider) }
    val gpsAdIdRepository by lazy { GpsAdIdRepository(application, sharedPrefsCache, adEventBus) }
    val tcfConsentReader by lazy { TcfConsentReader(application, packageInfoProvider) }
    val bidEngine by lazy { PrivacyPreferences(sharedPrefsCache) }
    val bannerFactory by lazy { BannerFactory(sharedPrefsCache) }
    val wrapperRepository by lazy { WrapperRepository(sharedPrefsCache) }
    val adapterChain by lazy { MetadataRepository(packageInfoProvider, sdkConfig, bannerFactory, deviceInfoProvider) }
    val headersProvider by lazy { HeadersProvider(adapterChain) }
    /**
     * These are two builders over the same inputs. RequestQueue, billing and inspect use the
     * factory, while the ad event and S2S click trackers use the builder.
     */
    val trackingParametersFactory by lazy { TrackingParametersFactory(adapterChain, AdNetworkParams.userStore, wrapperRepository) }
    val trackingParametersBuilder by lazy { TrackingParametersBuilder(adapterChain, AdNetworkParams.userStore, wrapperRepository) }

    val eventService: EventService by lazy { SspCallFactory(grpcClient) }
    val configService: ConfigService by lazy { S2SWrapperClient(grpcClient) }
    /**
     * Private and shared: adEventTracker and the RequestQueue inside adLoggerManager both send
     * through this one notifier.
     */
    private val eventTrackerClient by lazy { EventTrackerNotifier(grpcClient) }
    val adEventTracker by lazy { AdEventTracker(eventTrackerClient, trackingParametersBuilder, headersProvider) }
    /**
     * AdNetworkParams values in these lazies are read when each lazy first runs, so they must be
     * ready by then.
     */
    val configRepository by lazy {
        ConfigRepository(GrpcConfigService(grpcClient), sharedPrefsCache, adapterChain, bannerFactory, adEventBus, headersProvider)
    }
    val billingRepository by lazy {
        BillingRepository(
            application, trackingParametersFactory, BillingTrackerGrpcService(grpcClient), sharedPrefsCache,
            eventDispatcher, headersProvider, connectionInfoProvider, jsonConverter
        )
    }
    val s2sClickTracker by lazy { S2sClickTracker(configService, AdNetworkParams.mediationTarget, trackingParametersBuilder, headersProvider) }
    val serverLogFilter by lazy {
        MediaStore(Diagnostics(SdkLogServiceClient(grpcClient), headersProvider), adEventBus, sharedPrefsCache, gpsAdIdRepository)
    }
    val sentryLogForwarder by lazy {
        SentryLogForwarder(
            SentryReporter(application, adapterChain, bannerFactory, gpsAdIdRepository, httpRequester, sharedPrefsCache, jsonConverter),
            adEventBus, sharedPrefsCache, adapterChain, packageInfoProvider, jsonConverter
        )
    }
    val appOpenDetector by lazy { AppOpenDetector(activityLifecycleNotifier, adEventBus) }
    val appOpenEventService by lazy {
        // The OutboundQueue is created here and is used only by this service.
        AppOpenEventService(OutboundQueue(UserStatisticsGrpcClient(grpcClient), headersProvider), sharedPrefsCache, packageInfoProvider, adEventBus)
    }
    val adLoggerManager by lazy {
        AdLoggerManager(
            ActivityLogger(activityLifecycleNotifier), RequestQueue(eventTrackerClient, trackingParametersFactory, headersProvider),
            adEventBus, sharedPrefsCache
        )
    }
    val inspectEventSender by lazy {
        IectEventSender(
            InspectSender(trackingParametersFactory, InspectEventService(grpcClient), headersProvider), ScreenshotCapturer(),
            eventDispatcher, activityLifecycleNotifier
        )
    }
    val adSlotBinder by lazy { AdSlotBinder() }
    val geoResolver by lazy { GeoResolver(AdNetworkParams.pipeline) }

    val vastMacroResolver by lazy { TimeTracker(packageInfoProvider) }
    /**
     * The error reporter and the event tracker share one macro resolver, so both expand VAST
     * macros the same way.
     */
    val vastErrorReporter by lazy { VastErrorReporter(httpRequester, vastMacroResolver) }
    val mediaFileSelector by lazy { MediaFileSelector(deviceInfoProvider) }
    val vastParser2 by lazy { EventStore(mediaFileSelector, httpRequester, vastErrorReporter) }
    val vastEventTracker by lazy {
        VastEventTracker(httpRequester, deviceInfoProvider, AdNetworkParams.mediationTarget, vastErrorReporter, vastMacroResolver)
    }
    val videoConfigProvider by lazy { GameState(adEventBus, sharedPrefsCache) }
    val omScriptLoader by lazy { OmScriptLoader(application, AdNetworkParams.pipeline) }
    val fullscreenAdCache by lazy { FullscreenAdCache(sharedPrefsCache) }
    val fullscreenAdPresenter by lazy {
        FullscreenAdPresenter(application, fullscreenAdCache, AdNetworkParams.mediationTarget, connectionInfoProvider)
    }
    val adLoader by lazy {
        AdLoader(
            application, AdNetworkParams.pipeline, fullscreenAdCache, vastParser2, videoConfigProvider, omScriptLoader,
            AdNetworkParams.rewardStore
        )
    }
    val dspInitializer by lazy { DspInitializer(AdNetworkParams.clientStats, s2sClickTracker) }
}
