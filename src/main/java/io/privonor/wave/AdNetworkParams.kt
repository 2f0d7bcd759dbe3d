/*
 * Gathers the SDK's shared services in one internal singleton, either taken from ServiceContainer
 * or built here from other entries of the same object. Nearly every entry is a Kotlin lazy value,
 * created on first access under the default synchronized lazy mode and cached after that. A few
 * entries are plain getters that read ServiceContainer again on every access. The built entries
 * share single instances of AdEventBus2, AdLoader and FullscreenAdPresenter through this object.
 * Because initializers refer to entries declared further down, the first access to one entry can
 * set off a chain of other initializations.
 */
package io.privonor.wave

import android.app.Application
import com.squareup.wire.GrpcClient
import io.privonor.wave.dsp.ads.BiddingAdManager
import io.privonor.wave.dsp.domain.TrackingParametersBuilder
import io.privonor.wave.dsp.domain.fullscreen.vast.VastEventTracker
import io.privonor.wave.mediation.adapter.BannerAdapter
import io.privonor.wave.mediation.adapter.InterstitialAdapter
import io.privonor.wave.mediation.adapter.VideoRewardedAdapter
import io.privonor.wave.repo.BillingRepository

internal object AdNetworkParams {

    val analyticsTracker: MetadataRepository by lazy { ServiceContainer.adapterChain }

    /** Vast macro resolver */
    private val timeTracker: TimeTracker by lazy { ServiceContainer.vastMacroResolver }
    private val impressionTracker: AdEventTracker by lazy { ServiceContainer.adEventTracker }
    private val sdkPrefs: SdkPrefs by lazy { ServiceContainer.localFileStore }

    private val application: Application by lazy { ServiceContainer.application }

    private val cacheStore: MediaFileSelector by lazy { ServiceContainer.mediaFileSelector }
    private val eventStore: EventStore by lazy { ServiceContainer.vastParser2}
    private val adStore: EventDispatcher by lazy { ServiceContainer.eventDispatcher }

    private val stateStore: SharedPrefsCache by lazy { ServiceContainer.sharedPrefsCache }

    private val clientStore: HttpRequester by lazy { ServiceContainer.httpRequester }

    private val sessionClock: AdLoader by lazy { ServiceContainer.adLoader }

    private val deviceInfo: OmScriptLoader by lazy { ServiceContainer.omScriptLoader }

    private val coreConfig: ConnectionInfoProvider by lazy { ServiceContainer.connectionInfoProvider }

    private val eventLogger: EventService by lazy { ServiceContainer.eventService }

    /**
     * Built from eventLogger and configStore, and configStore is declared further down. Lazy
     * initialization lets this forward reference resolve on first access instead of reading a
     * field that has not been set yet.
     */
    private val networkStore: BiddingAdRepository by lazy {
        BiddingAdRepository(
            eventLogger,
            configStore
        )
    }

    /**
     * On first use this pulls in five other entries, including userStore, which builds its own
     * DeviceInfoCollector. A single first access here can therefore initialize several services in
     * a row.
     */
    private val sessionManager: BidTokenGenerator by lazy { BidTokenGenerator(analyticsTracker, settingsStore, storage, bidEngine, userStore) }

    private val storage: TcfConsentReader by lazy { ServiceContainer.tcfConsentReader }

    private val consentPrefs: FullscreenAdPresenter by lazy { ServiceContainer.fullscreenAdPresenter }

    private val grpcClient: GrpcClient by lazy { ServiceContainer.grpcClient }

    /**
     * Receives the same mediationTarget object as sessionStore, clientStats and adsEngine, so they
     * all hold one AdEventBus2 instance.
     */
    private val adapterRegistry: BannerAdManager2 by lazy {
        BannerAdManager2(
            mediationTarget,
            deviceInfo,
            sessionRepository
        )
    }

    private val coreState: VastErrorReporter by lazy { ServiceContainer.vastErrorReporter }

    val vastDomain: VastEventTracker by lazy { ServiceContainer.vastEventTracker }
    val pipeline: MediaCache by lazy {
        MediaCache(
            clientStore,
            sdkPrefs,
            stateStore
        )
    }

    val bidStore: FullscreenAdCache by lazy { ServiceContainer.fullscreenAdCache }

    val rewardStore: RewardStore by lazy { RewardStore() }

    /**
     * Created here rather than taken from ServiceContainer. As a lazy value in a singleton, it
     * yields one instance for the process, and every consumer in this object receives that same
     * instance.
     */
    val mediationTarget: AdEventBus2 by lazy { AdEventBus2() }
    val bannerAdapter: BannerAdapter by lazy { BannerAdapterImpl(adapterRegistry) }

    /**
     * This adapter and the rewarded adapter below receive the same AdLoader and
     * FullscreenAdPresenter objects that adsEngine uses.
     */
    val interstitialAdapter: InterstitialAdapter by lazy { LoaderInterstitialAdapter(sessionClock, consentPrefs) }

    val videoAdapter: VideoRewardedAdapter by lazy { WaveRewardedVideoAdapter(sessionClock, consentPrefs) }

    private val cryptoStore: ConfigService by lazy { ServiceContainer.configService }

    private val bidRequestBuilder: S2sClickTracker get() = ServiceContainer.s2sClickTracker

    private val configStore: HeadersProvider by lazy { ServiceContainer.headersProvider }

    val bidEngine: PrivacyPreferences by lazy { ServiceContainer.bidEngine }

    private val settingsStore: WrapperRepository by lazy { ServiceContainer.wrapperRepository }

    val clientStats: OmSessionManager by lazy {
        OmSessionManager(
            application,
            deviceInfo,
            mediationTarget
        )
    }

    /**
     * A getter, not a lazy value: each access returns whatever ServiceContainer gives at that
     * moment, and nothing is cached here.
     */
    val mediaCache: GeoResolver get() = ServiceContainer.geoResolver

    val sessionStore: SessionStore by lazy { SessionStore(impressionTracker, mediationTarget ) }

    val keyStore: GpsAdIdRepository get() = ServiceContainer.gpsAdIdRepository

    val mediaStore: MediaStore by lazy { ServiceContainer.serverLogFilter }

    val sessionInfo: DeviceInfoProvider get() = ServiceContainer.deviceInfoProvider

    val gameState: GameState by lazy { ServiceContainer.videoConfigProvider }

    val adsConfig: JsonConverter get() = ServiceContainer.jsonConverter

    val sdkState: AppOpenDetector by lazy { ServiceContainer.appOpenDetector }

    val adsSettings: SentryLogForwarder by lazy { ServiceContainer.sentryLogForwarder }

    val billingRepository: BillingRepository by lazy { ServiceContainer.billingRepository }

    val networkClient: AppOpenEventService by lazy { ServiceContainer.appOpenEventService }

    /**
     * sessionInfo and keyStore are getters, but they are read only once, when this collector is
     * first built. The collector keeps the objects returned at that moment.
     */
    val userStore: DeviceInfoCollector by lazy { DeviceInfoCollector(sessionInfo, keyStore) }

    val sessionRepository: ActivityLifecycleNotifier by lazy { ServiceContainer.activityLifecycleNotifier }

    val adLoader: AdLoggerManager by lazy { ServiceContainer.adLoggerManager }

    val consentStore: ConfigRepository by lazy { ServiceContainer.configRepository }

    /**
     * Combines the bid token generator, the bidding repository, the loader, the fullscreen
     * presenter, the event dispatcher and the shared bus. The first access initializes any of
     * these six that have not been created yet.
     */
    val adsEngine: BiddingAdManager by lazy {
        BiddingAdManager(
            sessionManager,
            networkStore,
            sessionClock,
            consentPrefs,
            adStore,
            mediationTarget
        )
    }

    val adsPrefs: AdEventBus by lazy { ServiceContainer.adEventBus }

    val adsDomain: DspInitializer by lazy { ServiceContainer.dspInitializer }

    private val billingDomain: TrackingParametersBuilder by lazy { ServiceContainer.trackingParametersBuilder }

}
