/*
 * Implements SdkConfigRepository as a pass-through to SdkConfigDataSource. Each getter reads the
 * data source on every access, and each setter writes straight to it, so no value is held in this
 * class.
 */
package io.adn.sdk.internal.data.repository

import io.adn.sdk.internal.data.api.local.SdkConfigDataSource
import io.adn.sdk.internal.domain.model.config.RemoteInitConfig
import io.adn.sdk.internal.domain.model.config.TcfMode
import io.adn.sdk.internal.domain.repository.SdkConfigRepository
import io.adn.sdk.publisher.AdnMediationType

internal class SdkConfigRepositoryImpl(
    private val dataSource: SdkConfigDataSource,
) : SdkConfigRepository {

    override fun setParameter(key: String, value: Any?) {
        // Null values are ignored, so this method cannot clear a parameter; a non-null value is
        // forwarded under the same key.
        value?.let { dataSource.setSdkParameter(key = key, value = it) }
    }

    override val isSelfAttributionTrackingEnabled: Boolean
        get() = dataSource.isSelfAttributionTrackingEnabled()

    override val tcfMode: TcfMode
        get() = dataSource.getTcfMode()

    override val initConfig: RemoteInitConfig
        get() = dataSource.initConfig

    override var mediationType: AdnMediationType
        get() = dataSource.mediationType
        set(value) {
            dataSource.mediationType = value
        }

    override var isTestMode: Boolean
        get() = dataSource.isTestMode
        set(value) {
            dataSource.isTestMode = value
        }

    override var isAdsMuted: Boolean
        get() = dataSource.isAdsMuted
        set(value) {
            dataSource.isAdsMuted = value
        }
}
