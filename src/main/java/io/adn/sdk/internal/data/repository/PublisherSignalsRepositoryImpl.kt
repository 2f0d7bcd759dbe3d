/*
 * Passes publisher signals straight through to the local data source with no caching or
 * conversion. The JSON property and both map calls therefore read and write the data source's own
 * state.
 */
package io.adn.sdk.internal.data.repository

import io.adn.sdk.internal.data.api.local.PublisherSignalsDataSource
import io.adn.sdk.internal.domain.repository.PublisherSignalsRepository

internal class PublisherSignalsRepositoryImpl(
    private val dataSource: PublisherSignalsDataSource
) : PublisherSignalsRepository {

    override var signalsJson: String?
        get() = dataSource.signalsJson
        set(value) {
            dataSource.signalsJson = value
        }

    override fun setSignals(values: Map<String, Any>) = dataSource.setSignals(values)

    override fun signalsMap(): Map<String, Any> = dataSource.signalsMap()
}
