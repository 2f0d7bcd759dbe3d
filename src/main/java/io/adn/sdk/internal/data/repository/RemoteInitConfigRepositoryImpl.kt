/*
 * Fetches the remote init configuration and caches the response. refreshInitConfig reads the last
 * saved privacy info and builds a request body from app and system data. It then posts that body
 * to the server URL and saves the reply through the cache data source. Consent decides the shape
 * of the body: a reduced one without device details, or a full one that adds OS, device and
 * advertising identifiers.
 */
package io.adn.sdk.internal.data.repository

import io.adn.sdk.internal.data.api.local.AdvertisingIdsDataSource
import io.adn.sdk.internal.data.api.local.AppInfoDataSource
import io.adn.sdk.internal.data.api.local.RemoteInitConfigCacheDataSource
import io.adn.sdk.internal.data.api.local.SystemInfoDataSource
import io.adn.sdk.internal.data.api.remote.HttpRequestException
import io.adn.sdk.internal.data.api.remote.RemoteDataSource
import io.adn.sdk.internal.data.dto.RemoteInitConfigRequest
import io.adn.sdk.internal.data.utils.serverUrl
import io.adn.sdk.internal.domain.model.privacy.PrivacyInfo
import io.adn.sdk.internal.domain.repository.PrivacyRepository
import io.adn.sdk.internal.domain.repository.RemoteInitConfigRepository

/**
 * Passed through serverUrl before each request rather than used as is.
 */
private const val BASE_URL = "https://sdk-remote-config.example/v1/init"

internal class RemoteInitConfigRepositoryImpl(
    private val remoteDataSource: RemoteDataSource,
    private val cacheDataSource: RemoteInitConfigCacheDataSource,
    private val appInfoDataSource: AppInfoDataSource,
    private val systemInfoDataSource: SystemInfoDataSource,
    private val advertisingIdsDataSource: AdvertisingIdsDataSource,
    private val privacyRepository: PrivacyRepository,
) : RemoteInitConfigRepository {

    @Throws(HttpRequestException::class)
    override suspend fun refreshInitConfig() {
        // getPrivacyInfo is used, not fetchPrivacyInfo, so the request carries the last stored
        // privacy state and does not recompute it.
        val response = remoteDataSource.fetchRemoteInitConfig(
            url = serverUrl(BASE_URL),
            body = createRemoteInitConfigRequest(privacyRepository.getPrivacyInfo())
        )
        // Reached only if the fetch returned. If it throws, the cache is not written.
        cacheDataSource.save(response)
    }

    private suspend fun createRemoteInitConfigRequest(privacyInfo: PrivacyInfo): RemoteInitConfigRequest =
        privacyInfo.run {
            val appBundleId: String = appInfoDataSource.appBundleId
            // The SDK version and platform are fixed literals and go into both request shapes.
            val sdkVersion: String = "4.29.1"
            val appVersion: String = appInfoDataSource.appVersion
            val platform = "android"

            // Device identifiers are only sent when the user consented and did not opt out of sale
            if (!hasUserConsent || doNotSell) {
                // If consent is true and doNotSell is true, this branch is still taken, and
                // gdprConsent still carries the real consent flag.
                RemoteInitConfigRequest.WithoutConsent(
                    appBundleId = appBundleId,
                    sdkVersion = sdkVersion,
                    appVersion = appVersion,
                    platform = platform,
                    gdprConsent = hasUserConsent,
                    doNotSell = doNotSell
                )
            } else {
                // Advertising info is requested only in this branch. When it is null, gaid and
                // appSetId are both sent as null.
                val advertisingInfo = advertisingIdsDataSource.getAdvertisingInfo()
                RemoteInitConfigRequest.WithConsent(
                    appBundleId = appBundleId,
                    sdkVersion = sdkVersion,
                    appVersion = appVersion,
                    platform = platform,
                    gdprConsent = hasUserConsent,
                    doNotSell = doNotSell,
                    osVersion = systemInfoDataSource.osVersion,
                    deviceManufacturer = systemInfoDataSource.manufacturer,
                    deviceModel = systemInfoDataSource.model,
                    gaid = advertisingInfo?.advertisingId,
                    appSetId = advertisingInfo?.appSetId
                )
            }
        }
}
