/*
 * Builds the SDK's repository layer as lazy, cached properties, wiring each implementation to data
 * sources, parsers and other repositories taken from SdkInjector.sdkModule or from top-level
 * values such as sdkConfigsRepository. Nothing is built until a property is first read. Each `by
 * lazy` block then runs once and keeps its result for later reads. Many dependencies are looked up
 * through SdkInjector.sdkModule rather than through this instance, so the injector's module must
 * be set before those properties are read.
 */
package io.adn.sdk.internal.di.modules

import adn.analytics.AdnDataConverter

import io.adn.sdk.internal.data.mapper.AdRequestBodyBuilder
import io.adn.sdk.internal.data.parser.AdJsonParser
import io.adn.sdk.internal.data.parser.GppDoNotSellParser
import io.adn.sdk.internal.data.parser.GppDoNotSellParserImpl
import io.adn.sdk.internal.data.repository.AdMeasurementJsRepositoryImpl
import io.adn.sdk.internal.data.utils.serverUrl
import io.adn.sdk.internal.data.repository.AppLifecycleObserver
import io.adn.sdk.internal.data.repository.AssetDownloadMetricsRepositoryImpl
import io.adn.sdk.internal.data.repository.BidFetcherRepositoryImpl
import io.adn.sdk.internal.data.repository.BidTokenCodecImpl
import io.adn.sdk.internal.data.repository.BidTokenRepositoryImpl
import io.adn.sdk.internal.data.repository.DeviceMetricsRepositoryImpl
import io.adn.sdk.internal.data.repository.InstallReferrerRepositoryImpl
import io.adn.sdk.internal.data.repository.InstallReferrerStorageImpl
import io.adn.sdk.internal.data.repository.PrivacyRepositoryImpl
import io.adn.sdk.internal.data.repository.RemoteDataRepositoryImpl
import io.adn.sdk.internal.data.repository.RemoteInitConfigRepositoryImpl
import io.adn.sdk.internal.data.repository.SdkSessionRepositoryImpl
import io.adn.sdk.internal.data.repository.StorageRepositoryImpl
import io.adn.sdk.internal.di.SdkInjector
import io.adn.sdk.internal.domain.repository.AdMeasurementJsRepository
import io.adn.sdk.internal.domain.repository.AssetDownloadMetricsRepository
import io.adn.sdk.internal.domain.repository.BidFetcherRepository
import io.adn.sdk.internal.domain.repository.BidTokenCodec
import io.adn.sdk.internal.domain.repository.BidTokenRepository
import io.adn.sdk.internal.domain.repository.DeviceMetricsRepository
import io.adn.sdk.internal.domain.repository.InstallReferrerRepository
import io.adn.sdk.internal.domain.repository.InstallReferrerStorage
import io.adn.sdk.internal.domain.repository.PrivacyRepository
import io.adn.sdk.internal.domain.repository.RemoteDataRepository
import io.adn.sdk.internal.domain.repository.RemoteInitConfigRepository
import io.adn.sdk.internal.domain.repository.SdkSessionRepository
import io.adn.sdk.internal.domain.repository.StorageRepository

/**
 * SdkModule also extends RepositoryModule, so SdkInjector.sdkModule can expose these same
 * properties.
 */
internal class RepositoryModuleImpl : RepositoryModule {
    
    // Repositories
    override val sdkSessionRepository: SdkSessionRepository by lazy {
        // Session data is kept through the shared-preferences data source, and config comes from
        // the top-level sdkConfigsRepository rather than from this module.
        SdkSessionRepositoryImpl(
            dataSource = SdkInjector.sdkModule.sharedPreferencesDataSource,
            sdkConfigRepository = sdkConfigsRepository
        )
    }
    
    override val remoteInitConfigRepository: RemoteInitConfigRepository by lazy {
        // The privacy repository is read through SdkInjector.sdkModule.privacyRepository, not this
        // class's own property, so which instance it gets depends on the injector's module.
        RemoteInitConfigRepositoryImpl(
            remoteDataSource = SdkInjector.sdkModule.remoteDataSource,
            cacheDataSource = SdkInjector.sdkModule.remoteInitConfigCacheDataSource,
            appInfoDataSource = SdkInjector.sdkModule.appInfoDataSource,
            systemInfoDataSource = SdkInjector.sdkModule.systemInfoDataSource,
            advertisingIdsDataSource = SdkInjector.sdkModule.advertisingIdsDataSource,
            privacyRepository = SdkInjector.sdkModule.privacyRepository
        )
    }
    
    override val appLifecycleObserver: AppLifecycleObserver by lazy {
        // The first read of appLifecycleObserver forces this module's sdkSessionRepository to be
        // built, so the observer and later readers share that one instance.
        AppLifecycleObserver(
            sdkSessionRepository = sdkSessionRepository
        )
    }
    
    override val remoteDataRepository: RemoteDataRepository by lazy {
        // Uses the same remoteDataSource that the init-config and bid-fetcher repositories
        // receive.
        RemoteDataRepositoryImpl(SdkInjector.sdkModule.remoteDataSource)
    }
    
    override val deviceMetricsRepository: DeviceMetricsRepository by lazy {
        DeviceMetricsRepositoryImpl(context = SdkInjector.sdkModule.appContext)
    }
    
    override val assetDownloadMetricsRepository: AssetDownloadMetricsRepository by lazy {
        // Built without arguments; bidTokenRepository receives it through
        // SdkInjector.sdkModule.assetDownloadMetricsRepository.
        AssetDownloadMetricsRepositoryImpl()
    }
    
    /**
     * Private to this module and passed only to bidTokenRepository. createDiagnosticReporter()
     * runs once, when this block first runs, so the codec keeps a single reporter.
     */
    private val bidTokenCodec: BidTokenCodec by lazy {
        BidTokenCodecImpl(
            dataConverter = AdnDataConverter(),
            dataEncryptor = SdkInjector.sdkModule.encryptorDataSource,
            diagnosticReporter = SdkInjector.sdkModule.createDiagnosticReporter()
        )
    }

    override val bidTokenRepository: BidTokenRepository by lazy {
        // The arguments are positional, so their order must match the BidTokenRepositoryImpl
        // constructor. sdkConfigsDataSource.initConfig is read once, when this repository is first
        // built, and not on each later use.
        BidTokenRepositoryImpl(
            SdkInjector.sdkModule.advertisingIdsDataSource,
            SdkInjector.sdkModule.systemInfoDataSource,
            SdkInjector.sdkModule.appInfoDataSource,
            publisherSignalDataSource,
            SdkInjector.sdkModule.privacyDataSource,
            sdkConfigsDataSource.initConfig,
            SdkInjector.sdkModule.networkStatusService,
            SdkInjector.sdkModule.sdkSessionRepository,
            SdkInjector.sdkModule.assetDownloadMetricsRepository,
            bidTokenCodec,
        )
    }

    override val bidFetcherRepository: BidFetcherRepository by lazy {
        // The request body builder is created here and used only by this fetcher, while the parser
        // and bid token repository come through SdkInjector.sdkModule.
        BidFetcherRepositoryImpl(
            remoteDataSource = SdkInjector.sdkModule.remoteDataSource,
            adRequestBodyBuilder = AdRequestBodyBuilder(
                SdkInjector.sdkModule.systemInfoDataSource,
                SdkInjector.sdkModule.appInfoDataSource,
                SdkInjector.sdkModule.privacyDataSource,
            ),
            adJsonParser = SdkInjector.sdkModule.adJsonParser,
            bidTokenRepository = SdkInjector.sdkModule.bidTokenRepository,
        )
    }
    
    override val privacyRepository: PrivacyRepository by lazy {
        // Positional order is the privacy data source, then the SDK configs data source, then the
        // GPP do-not-sell parser.
        PrivacyRepositoryImpl(
            SdkInjector.sdkModule.privacyDataSource,
            sdkConfigsDataSource,
            SdkInjector.sdkModule.gppDoNotSellParser,
        )
    }
    
    override val storageRepository: StorageRepository by lazy {
        StorageRepositoryImpl(
            context = SdkInjector.sdkModule.appContext
        )
    }

    override val adMeasurementJsRepository: AdMeasurementJsRepository by lazy {
        // A cacheTtlMs of 604800000 equals 7 × 24 × 3600 × 1000, which is seven days. The remote
        // script address passes through serverUrl before it is handed to the repository.
        AdMeasurementJsRepositoryImpl(
            storageRepository = SdkInjector.sdkModule.storageRepository,
            fileLoader = SdkInjector.sdkModule.fileLoader,
            omidRemoteJsUrl = serverUrl("https://framework.cdn.example/omid/android/1.5.2/omsdk-v1.js"),
            localOmidFileName = "omsdk-v1.js",
            cacheTtlMs = 604800000L,
        )
    }
    
    override val installReferrerRepository: InstallReferrerRepository by lazy {
        InstallReferrerRepositoryImpl(
            context = SdkInjector.sdkModule.appContext
        )
    }
    
    override val installReferrerStorage: InstallReferrerStorage by lazy {
        // Referrer values are stored through the same shared-preferences data source that
        // sdkSessionRepository uses.
        InstallReferrerStorageImpl(
            preferencesApi = SdkInjector.sdkModule.sharedPreferencesDataSource
        )
    }
    
    override val adJsonParser: AdJsonParser by lazy {
        // The parser uses the SDK module's shared json instance, and bidFetcherRepository receives
        // it through SdkInjector.sdkModule.
        AdJsonParser(SdkInjector.sdkModule.json)
    }
    /**
     * Built without arguments and handed to privacyRepository through SdkInjector.sdkModule.
     */
    override val gppDoNotSellParser: GppDoNotSellParser by lazy {
        GppDoNotSellParserImpl()
    }
}
