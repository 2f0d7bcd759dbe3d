/*
 * Holds process-wide lazy singletons outside any module instance, plus a lookup that returns the
 * real init-config repository only after SdkInjector is initialized.
 */
package io.adn.sdk.internal.di.modules

import io.adn.sdk.internal.data.repository.PublisherSignalsRepositoryImpl
import io.adn.sdk.internal.data.repository.SdkConfigRepositoryImpl
import io.adn.sdk.internal.di.SdkInjector
import io.adn.sdk.internal.domain.repository.NoOpRemoteInitConfigRepository
import io.adn.sdk.internal.domain.repository.RemoteInitConfigRepository

/**
 * Top-level lazies live for the whole process, and Kotlin's lazy has no reset.
 */
internal val publisherSignalsRepository: PublisherSignalsRepositoryImpl by lazy {
    PublisherSignalsRepositoryImpl(dataSource = publisherSignalDataSource)
}

internal val sdkConfigsRepository: SdkConfigRepositoryImpl by lazy { SdkConfigRepositoryImpl(sdkConfigsDataSource) }

internal fun remoteInitConfigRepository(): RemoteInitConfigRepository {
    // The check runs on every call, so a result stored before initialization stays the
    // NoOpRemoteInitConfigRepository fallback.
    return if (SdkInjector.isModuleInitialized()) {
        SdkInjector.sdkModule.remoteInitConfigRepository
    } else {
        NoOpRemoteInitConfigRepository
    }
}
