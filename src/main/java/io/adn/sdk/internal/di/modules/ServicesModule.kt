package io.adn.sdk.internal.di.modules

import io.adn.sdk.internal.data.service.NetworkStatusService
import io.adn.sdk.internal.di.SdkInjector

internal interface ServicesModule {
    val networkStatusService: NetworkStatusService
}

internal class ServicesModuleImpl : ServicesModule {
    /**
     * Lazy, so the app context is read from SdkInjector only on first use.
     */
    override val networkStatusService: NetworkStatusService by lazy {
        NetworkStatusService(SdkInjector.sdkModule.appContext)
    }
}
