package io.adn.sdk.internal.domain.repository

import io.adn.sdk.internal.domain.model.analytics.AssetDownloadInfo

/**
 * Interface for storing and retrieving asset download information.
 */
internal interface AssetDownloadMetricsRepository {
    /** Returns all stored download information */
    fun getAllDownloadInfo(): List<AssetDownloadInfo>

    /**
     * Adds a new download info record to the storage.
     *
     * @param info The download metrics to store
     */
    fun addDownloadInfo(info: AssetDownloadInfo)
}
