/*
 * Declares the data sources the modules expose: device and app information, advertising ids,
 * privacy state, remote access, a remote init config cache and an encryptor. Implementations
 * choose how and when each one is built.
 */
package io.adn.sdk.internal.di.modules

import io.adn.sdk.internal.data.api.local.AdvertisingIdsDataSource
import io.adn.sdk.internal.data.api.local.AppInfoDataSource
import io.adn.sdk.internal.data.api.local.EncryptorDataSource
import io.adn.sdk.internal.data.api.local.PrivacyDataSource
import io.adn.sdk.internal.data.api.local.RemoteInitConfigCacheDataSource
import io.adn.sdk.internal.data.api.local.SystemInfoDataSource
import io.adn.sdk.internal.data.api.remote.RemoteDataSource

internal interface DataSourceModule {

    val systemInfoDataSource: SystemInfoDataSource
    val appInfoDataSource: AppInfoDataSource
    val advertisingIdsDataSource: AdvertisingIdsDataSource
    val privacyDataSource: PrivacyDataSource
    val remoteDataSource: RemoteDataSource
    val remoteInitConfigCacheDataSource: RemoteInitConfigCacheDataSource
    val encryptorDataSource: EncryptorDataSource
}
