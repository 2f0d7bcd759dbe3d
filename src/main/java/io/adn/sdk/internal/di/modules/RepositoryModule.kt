/*
 * Declares, as read-only properties, the repositories and parsers other SDK code obtains. These
 * cover privacy parsing, ad parsing, storage and sessions, device and asset download metrics,
 * bidding, app lifecycle, install referrer and remote init config. Callers depend only on these
 * interface types, so implementations can change how each is built.
 */
package io.adn.sdk.internal.di.modules

import io.adn.sdk.internal.data.parser.AdJsonParser
import io.adn.sdk.internal.data.parser.GppDoNotSellParser
import io.adn.sdk.internal.data.repository.AppLifecycleObserver
import io.adn.sdk.internal.domain.repository.AdMeasurementJsRepository
import io.adn.sdk.internal.domain.repository.AssetDownloadMetricsRepository
import io.adn.sdk.internal.domain.repository.BidFetcherRepository
import io.adn.sdk.internal.domain.repository.BidTokenRepository
import io.adn.sdk.internal.domain.repository.DeviceMetricsRepository
import io.adn.sdk.internal.domain.repository.InstallReferrerRepository
import io.adn.sdk.internal.domain.repository.InstallReferrerStorage
import io.adn.sdk.internal.domain.repository.PrivacyRepository
import io.adn.sdk.internal.domain.repository.RemoteDataRepository
import io.adn.sdk.internal.domain.repository.RemoteInitConfigRepository
import io.adn.sdk.internal.domain.repository.SdkSessionRepository
import io.adn.sdk.internal.domain.repository.StorageRepository

internal interface RepositoryModule {
    val privacyRepository: PrivacyRepository
    val adJsonParser: AdJsonParser
    val gppDoNotSellParser: GppDoNotSellParser
    val storageRepository: StorageRepository
    val sdkSessionRepository: SdkSessionRepository
    val deviceMetricsRepository: DeviceMetricsRepository
    val remoteDataRepository: RemoteDataRepository
    /**
     * Bid fetching and bid tokens are exposed as two separate members.
     */
    val bidFetcherRepository: BidFetcherRepository
    val bidTokenRepository: BidTokenRepository
    val assetDownloadMetricsRepository: AssetDownloadMetricsRepository
    val appLifecycleObserver: AppLifecycleObserver
    /**
     * Reading the install referrer and storing it are likewise kept as two separate members.
     */
    val installReferrerRepository: InstallReferrerRepository
    val installReferrerStorage: InstallReferrerStorage
    val remoteInitConfigRepository: RemoteInitConfigRepository
    val adMeasurementJsRepository: AdMeasurementJsRepository
}
