package io.adn.sdk.internal.domain.model.ad

enum class LoadingStrategy {
    DownloadOnly,
    DownloadAndPreload,
}
