/*
 * Builds the video playback stack lazily. A disk cache under the app cache directory backs the
 * cache data source factory. The player factory combines that data source factory with a player
 * view factory.
 */
package io.adn.sdk.internal.di.modules

import io.adn.sdk.internal.data.repository.player.AdVideoPlayerFactoryImpl
import io.adn.sdk.internal.data.repository.player.PlayerCacheDataSourceFactory
import io.adn.sdk.internal.data.repository.player.PlayerCacheProvider
import io.adn.sdk.internal.data.repository.player.PlayerFactory
import io.adn.sdk.internal.data.repository.player.PlayerViewFactory
import io.adn.sdk.internal.di.SdkInjector
import io.adn.sdk.internal.domain.repository.AdVideoPlayerFactory
import java.io.File

internal class MediaModuleImpl : MediaModule {
    override val playerCacheDataSourceFactory: PlayerCacheDataSourceFactory by lazy {
        val sdkModule = SdkInjector.sdkModule
        PlayerCacheDataSourceFactory(
            cacheProvider = PlayerCacheProvider(
                context = sdkModule.appContext,
                cacheDir = File(sdkModule.appContext.cacheDir, "adn_exoplayer_cache"),
                maxCacheSizeBytes = 100 * 1024 * 1024L
            )
        )
    }

    override val videoPlayerFactory: AdVideoPlayerFactory by lazy {
        val sdkModule = SdkInjector.sdkModule
        AdVideoPlayerFactoryImpl(
            playerFactory = PlayerFactory(
                context = sdkModule.appContext,
                cacheDataSourceFactory = sdkModule.playerCacheDataSourceFactory
            ),
            playerViewFactory = PlayerViewFactory(
                context = sdkModule.appContext
            )
        )
    }
}
