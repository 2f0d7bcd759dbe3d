/*
 * assetDownloadInfo runs the lambda on a Dsl wrapping a fresh, empty builder and returns the built
 * message.
 */
@file:JvmName("AssetDownloadInfoKtKt")

package adn.analytics

@kotlin.jvm.JvmName("-initializeassetDownloadInfo")
inline fun assetDownloadInfo(block: adn.analytics.AssetDownloadInfoKt.Dsl.() -> kotlin.Unit): adn.analytics.Analytics.AssetDownloadInfo =
  adn.analytics.AssetDownloadInfoKt.Dsl._create(adn.analytics.Analytics.AssetDownloadInfo.newBuilder()).apply { block() }._build()

/**
 * The copy begins from toBuilder, so untouched fields carry over and the receiver itself is not
 * changed.
 */
inline fun adn.analytics.Analytics.AssetDownloadInfo.copy(block: adn.analytics.AssetDownloadInfoKt.Dsl.() -> kotlin.Unit): adn.analytics.Analytics.AssetDownloadInfo =
  adn.analytics.AssetDownloadInfoKt.Dsl._create(this.toBuilder()).apply { block() }._build()
