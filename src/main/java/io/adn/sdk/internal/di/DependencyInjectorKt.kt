/*
 * Builds the SDK's dependency graph from a context and keeps it in SdkInjector for later lookups
 * through sdkComponents. The provider module is created first because the cached config step reads
 * shared preferences from it, and that config is applied before the other modules are constructed.
 * All remaining modules are then passed to SdkModuleImpl and the result is stored. sdkComponents
 * throws if called before initSdkComponents, since reading an unset lateinit property fails.
 */
package io.adn.sdk.internal.di

import android.content.Context

import io.adn.sdk.internal.common.logger.Logger
import io.adn.sdk.internal.data.api.local.RemoteInitConfigCacheDataSource
import io.adn.sdk.internal.data.api.local.SharedPreferencesDataSource
import io.adn.sdk.internal.di.modules.AdFactoryModuleImpl
import io.adn.sdk.internal.di.modules.AdLoaderModuleImpl
import io.adn.sdk.internal.di.modules.AnalyticsModuleImpl
import io.adn.sdk.internal.di.modules.DataSourceModuleImpl
import io.adn.sdk.internal.di.modules.MediaModuleImpl
import io.adn.sdk.internal.di.modules.NetworkModuleImpl
import io.adn.sdk.internal.di.modules.ProviderModuleImpl
import io.adn.sdk.internal.di.modules.RepositoryModuleImpl
import io.adn.sdk.internal.di.modules.SdkModule
import io.adn.sdk.internal.di.modules.SdkModuleImpl
import io.adn.sdk.internal.di.modules.ServicesModuleImpl
import io.adn.sdk.internal.di.modules.UseCaseModuleImpl
import io.adn.sdk.internal.di.modules.ViewModelModuleImpl
import io.adn.sdk.internal.di.modules.sdkConfigsDataSource
import io.adn.sdk.internal.domain.model.config.RemoteInitConfig

private const val CLASS_NAME = "DependencyInjector"

/**
 * Initializes the SDK components.
 */
internal fun initSdkComponents(context: Context) {
    // The application context is used so the provider module does not hold a short-lived context
    // such as an activity.
    val applicationContext = context.applicationContext
    val providerModule = ProviderModuleImpl(applicationContext)
    applyCachedRemoteInitConfig(providerModule.sharedPreferencesDataSource)
    SdkInjector.sdkModule =
        SdkModuleImpl(
            providerModule,
            NetworkModuleImpl(),
            DataSourceModuleImpl(),
            ServicesModuleImpl(),
            MediaModuleImpl(),
            AdLoaderModuleImpl(),
            RepositoryModuleImpl(),
            AnalyticsModuleImpl(),
            UseCaseModuleImpl(),
            ViewModelModuleImpl(),
            AdFactoryModuleImpl()
        )
}

/**
 * A cached remote config takes priority: when one is found it is pushed into sdkConfigsDataSource;
 * otherwise the existing default initConfig is only logged, not changed.
 */
private fun applyCachedRemoteInitConfig(sharedPreferencesDataSource: SharedPreferencesDataSource) {
    val cachedConfig = RemoteInitConfigCacheDataSource(sharedPreferencesDataSource).getCachedConfig()

    if (cachedConfig != null) {
        sdkConfigsDataSource.setRemoteInitConfig(cachedConfig)
        logConfig("Remote", cachedConfig)
    } else {
        val initConfig = sdkConfigsDataSource.initConfig
        logConfig("Default", initConfig)
    }
}

/**
 * Logs which source was applied and its flags, e.g. the prefix Remote gives a line starting
 * "Remote init config applied:".
 */
private fun logConfig(sourcePrefix: String, config: RemoteInitConfig) {
    Logger.internal(
        CLASS_NAME,
        "$sourcePrefix init config applied: diagnosticEnabled=${config.diagnosticEnabled}," +
            " tokenEncryptionEnabled=${config.tokenEncryptionEnabled}," +
            " bootTimeEnabled=${config.bootTimeEnabled}," +
            " sessionInactivityDuration=${config.sessionInactivityDurationSeconds}," +
            " extraInitDebug=${config.extraInitDebug}"
    )
}

internal fun sdkComponents(): SdkModule {
    return SdkInjector.sdkModule
}
