/*
 * Keeps the most recent asset download records in a queue capped at MAX_ITEMS, and every access
 * holds the queue's own lock.
 */
package io.adn.sdk.internal.data.repository

import io.adn.sdk.internal.domain.model.analytics.AssetDownloadInfo
import io.adn.sdk.internal.domain.repository.AssetDownloadMetricsRepository
import java.util.ArrayDeque

private const val MAX_ITEMS = 10

internal class AssetDownloadMetricsRepositoryImpl : AssetDownloadMetricsRepository {

    private val downloadInfoQueue = ArrayDeque<AssetDownloadInfo>()

    override fun addDownloadInfo(info: AssetDownloadInfo) {
        synchronized(downloadInfoQueue) {
            downloadInfoQueue.add(info)

            // Evicting after the add keeps the size at no more than 10: the eleventh record pushes
            // out the oldest.
            if (downloadInfoQueue.size > MAX_ITEMS) {
                downloadInfoQueue.removeFirst()
            }
        }
    }

    override fun getAllDownloadInfo(): List<AssetDownloadInfo> =
        synchronized(downloadInfoQueue) {
            downloadInfoQueue.toList()
        }
}
