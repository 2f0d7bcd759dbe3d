package io.adn.sdk.internal.di

import io.adn.sdk.internal.di.modules.SdkModule

/**
 * Dependency injector for the SDK.
 */
internal object SdkInjector {
    lateinit var sdkModule: SdkModule

    /**
     * Lets callers check first, since reading sdkModule throws until it is assigned.
     */
    fun isModuleInitialized(): Boolean = ::sdkModule.isInitialized
}
