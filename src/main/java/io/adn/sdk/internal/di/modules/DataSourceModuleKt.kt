@file:JvmName("DataSourceModuleKt")

package io.adn.sdk.internal.di.modules

import io.adn.sdk.internal.data.api.local.PublisherSignalsDataSource
import io.adn.sdk.internal.data.api.local.SdkConfigDataSource

val publisherSignalDataSource by lazy {
    PublisherSignalsDataSource()
}

val sdkConfigsDataSource by lazy {
    SdkConfigDataSource()
}
