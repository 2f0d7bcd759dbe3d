/*
 * Joins all the module interfaces into one type, so a single SdkModule exposes every provider.
 */
package io.adn.sdk.internal.di.modules

internal interface SdkModule :
    ProviderModule,
    NetworkModule,
    DataSourceModule,
    ServicesModule,
    MediaModule,
    AdLoaderModule,
    RepositoryModule,
    AnalyticsModule,
    UseCaseModule,
    ViewModelModule,
    AdFactoryModule
