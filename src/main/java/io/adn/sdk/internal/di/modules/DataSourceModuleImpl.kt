/*
 * Provides each data source lazily: it is built on first read, and that same instance is returned
 * afterwards. Its dependencies are read through SdkInjector.sdkModule at that first read, so they
 * must be ready before any property here is touched.
 */
package io.adn.sdk.internal.di.modules

import io.adn.sdk.internal.data.api.local.AdvertisingIdsDataSource
import io.adn.sdk.internal.data.api.local.AppInfoDataSource
import io.adn.sdk.internal.data.api.local.EncryptorDataSource
import io.adn.sdk.internal.data.api.local.PrivacyDataSource
import io.adn.sdk.internal.data.api.local.RemoteInitConfigCacheDataSource
import io.adn.sdk.internal.data.api.local.SystemInfoDataSource
import io.adn.sdk.internal.data.api.remote.RemoteDataSource
import io.adn.sdk.internal.di.SdkInjector
import java.security.SecureRandom

internal class DataSourceModuleImpl : DataSourceModule {
    /**
     * This source, the system info source and the app info source each need only the app context.
     */
    override val advertisingIdsDataSource: AdvertisingIdsDataSource by lazy {
        AdvertisingIdsDataSource(
            context = SdkInjector.sdkModule.appContext
        )
    }

    override val systemInfoDataSource: SystemInfoDataSource by lazy {
        SystemInfoDataSource(
            context = SdkInjector.sdkModule.appContext
        )
    }

    override val appInfoDataSource: AppInfoDataSource by lazy {
        AppInfoDataSource(
            context = SdkInjector.sdkModule.appContext
        )
    }

    /**
     * This source and privacyDataSource both wrap the shared preferences source taken from the SDK
     * module.
     */
    override val remoteInitConfigCacheDataSource: RemoteInitConfigCacheDataSource by lazy {
        RemoteInitConfigCacheDataSource(
            sharedPreferencesDataSource = SdkInjector.sdkModule.sharedPreferencesDataSource
        )
    }

    override val privacyDataSource: PrivacyDataSource by lazy {
        PrivacyDataSource(
            sharedPreferences = SdkInjector.sdkModule.sharedPreferencesDataSource
        )
    }

    /**
     * Uses the SDK module's HTTP client, so that client's configuration applies to every remote
     * call made through this source.
     */
    override val remoteDataSource: RemoteDataSource by lazy {
        RemoteDataSource(
            httpClient = SdkInjector.sdkModule.httpClient
        )
    }

    /**
     * Gets its own SecureRandom instance, kept for as long as this lazily built source lives.
     */
    override val encryptorDataSource: EncryptorDataSource by lazy {
        EncryptorDataSource(
            secureRandom = SecureRandom()
        )
    }
}
