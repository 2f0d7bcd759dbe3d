package io.adn.sdk.internal.di.modules

/** The service locator: every module's members, each delegated to its module. */
internal class SdkModuleImpl(
    providerModule: ProviderModule,
    networkModule: NetworkModule,
    dataSourceModule: DataSourceModule,
    servicesModule: ServicesModule,
    mediaModule: MediaModule,
    adLoaderModule: AdLoaderModule,
    repositoryModule: RepositoryModule,
    analyticsModule: AnalyticsModule,
    useCaseModule: UseCaseModule,
    viewModelModule: ViewModelModule,
    adFactoryModule: AdFactoryModule,
) : SdkModule,
    ProviderModule by providerModule,
    NetworkModule by networkModule,
    DataSourceModule by dataSourceModule,
    ServicesModule by servicesModule,
    MediaModule by mediaModule,
    AdLoaderModule by adLoaderModule,
    RepositoryModule by repositoryModule,
    AnalyticsModule by analyticsModule,
    UseCaseModule by useCaseModule,
    ViewModelModule by viewModelModule,
    AdFactoryModule by adFactoryModule
