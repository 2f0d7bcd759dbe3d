package io.adn.sdk.internal.domain.model.analytics

/** Outcome, size and duration of a single asset download. */
internal data class AssetDownloadInfo(
    val date: String,
    val downloadSuccess: Boolean,
    val downloadedSize: Double,
    val downloadDuration: Double,
)
