/*
 * Builds the ad loader graph lazily, so each loader is created on first access and then reused.
 * The loaders depend on one another: the fullscreen ad loader wraps the VAST and scene loaders,
 * the scene loader combines file and video loading, and the native loader combines JSON parsing
 * with VAST, file and video loading. Several dependencies are read through SdkInjector.sdkModule
 * rather than from this instance, so first access must come after initSdkComponents sets it; being
 * lazy also keeps construction from touching sdkModule while SdkModuleImpl is still being built.
 */
package io.adn.sdk.internal.di.modules

import io.adn.sdk.internal.data.parser.AdJsonParser
import io.adn.sdk.internal.data.parser.VastParser
import io.adn.sdk.internal.data.repository.AdFileLoaderImpl
import io.adn.sdk.internal.data.repository.AdVideoLoader
import io.adn.sdk.internal.data.repository.FirstChunkSizeCalculatorImpl
import io.adn.sdk.internal.data.repository.FullscreenAdLoaderImpl
import io.adn.sdk.internal.data.repository.FullscreenAdSceneLoaderImpl
import io.adn.sdk.internal.data.repository.NativeAdLoaderImpl
import io.adn.sdk.internal.data.repository.VastLoaderImpl
import io.adn.sdk.internal.data.repository.player.StreamingVideoLoader
import io.adn.sdk.internal.di.SdkInjector
import io.adn.sdk.internal.domain.repository.AdFileLoader
import io.adn.sdk.internal.domain.repository.FirstChunkSizeCalculator
import io.adn.sdk.internal.domain.repository.FullscreenAdLoader
import io.adn.sdk.internal.domain.repository.FullscreenAdSceneLoader
import io.adn.sdk.internal.domain.repository.NativeAdLoader
import io.adn.sdk.internal.domain.repository.VastLoader

/**
 * Implementation of the AdLoaderModule with lazy initialization.
 */
internal class AdLoaderModuleImpl : AdLoaderModule {
    override val fileLoader: AdFileLoader by lazy {
        val sdkModule = SdkInjector.sdkModule
        AdFileLoaderImpl(
            remoteService = sdkModule.remoteDataSource,
            storageRepository = sdkModule.storageRepository,
            assetDownloadMetricsRepository = sdkModule.assetDownloadMetricsRepository
        )
    }

    private val vastParser: VastParser by lazy {
        VastParser()
    }

    /**
     * The VAST parser is created on first access to this loader, since no other loader here uses
     * it.
     */
    override val vastAdLoader: VastLoader by lazy {
        val sdkModule = SdkInjector.sdkModule
        VastLoaderImpl(
            vastParser = vastParser,
            remoteService = sdkModule.remoteDataSource
        )
    }

    override val fullscreenSceneLoader: FullscreenAdSceneLoader by lazy {
        FullscreenAdSceneLoaderImpl(
            fileLoader = fileLoader,
            videoLoader = videoLoader,
        )
    }

    override val fullscreenAdLoader: FullscreenAdLoader by lazy {
        FullscreenAdLoaderImpl(
            vastLoader = vastAdLoader,
            sceneLoader = fullscreenSceneLoader,
        )
    }

    private val firstChunkSizeCalculator: FirstChunkSizeCalculator by lazy {
        FirstChunkSizeCalculatorImpl()
    }

    /**
     * Streams video through the player's cache data source factory, sizing the first chunk with
     * the calculator above.
     */
    private val streamingVideoLoader: StreamingVideoLoader by lazy {
        val sdkModule = SdkInjector.sdkModule
        StreamingVideoLoader(
            cacheDataSourceFactory = sdkModule.playerCacheDataSourceFactory,
            firstChunkSizeCalculator = firstChunkSizeCalculator,
        )
    }

    /**
     * Shared by the scene loader and the native loader, so both reuse the same streaming video
     * loader and chunk size calculator.
     */
    private val videoLoader by lazy {
        val sdkModule = SdkInjector.sdkModule
        AdVideoLoader(
            fileLoader = sdkModule.fileLoader,
            streamingVideoLoader = streamingVideoLoader,
        )
    }

    override val nativeAdLoader: NativeAdLoader by lazy {
        val sdkModule = SdkInjector.sdkModule
        NativeAdLoaderImpl(
            jsonParser = AdJsonParser(sdkModule.json),
            vastLoader = sdkModule.vastAdLoader,
            fileLoader = sdkModule.fileLoader,
            videoLoader = videoLoader,
        )
    }
}
