/*
 * Holds two top-level lazy singletons, each created on first access and then shared process-wide.
 */
@file:JvmName("DataSourceModuleKt")

package io.adn.sdk.internal.di.modules

import io.adn.sdk.internal.data.api.local.PublisherSignalsDataSource
import io.adn.sdk.internal.data.api.local.SdkConfigDataSource

internal val publisherSignalDataSource by lazy {
    PublisherSignalsDataSource()
}

internal val sdkConfigsDataSource by lazy {
    SdkConfigDataSource()
}
