/*
 * Declares the video playback dependencies: a cached player data source factory and an ad video
 * player factory.
 */
package io.adn.sdk.internal.di.modules

import io.adn.sdk.internal.data.repository.player.PlayerCacheDataSourceFactory
import io.adn.sdk.internal.domain.repository.AdVideoPlayerFactory

internal interface MediaModule {
    val playerCacheDataSourceFactory: PlayerCacheDataSourceFactory
    val videoPlayerFactory: AdVideoPlayerFactory
}
