/*
 * Each load runs inside withContext on an injectable dispatcher that defaults to IO. The VAST
 * loader parses the bid's ad markup, and the result is mapped with the bid into a fullscreen ad
 * entity. Scene assets and the promoted app icon are loaded through the scene loader.
 */
package io.adn.sdk.internal.data.repository

import android.app.Activity
import io.adn.sdk.internal.data.mapper.mapToFullscreenAd
import io.adn.sdk.internal.domain.model.ad.AdPromotedApp
import io.adn.sdk.internal.domain.model.ad.BidResponse
import io.adn.sdk.internal.domain.model.ad.FullscreenAdEntity
import io.adn.sdk.internal.domain.model.ad.FullscreenAdScene
import io.adn.sdk.internal.domain.model.ad.SceneAsset
import io.adn.sdk.internal.domain.repository.FullscreenAdLoader
import io.adn.sdk.internal.domain.repository.FullscreenAdSceneLoader
import io.adn.sdk.internal.domain.repository.VastLoader
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Loads the VAST ad, its scene assets and the promoted app icon on the IO dispatcher.
 */
internal class FullscreenAdLoaderImpl(
    private val vastLoader: VastLoader,
    private val sceneLoader: FullscreenAdSceneLoader,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
) : FullscreenAdLoader {
    override suspend fun loadAd(bidResponse: BidResponse): FullscreenAdEntity =
        withContext(ioDispatcher) {
            // The VAST result is paired with the original bid response, so the mapper can read
            // fields from both.
            mapToFullscreenAd(vastLoader(bidResponse.adm), bidResponse)
        }

    override suspend fun loadScene(
        activity: Activity,
        scene: FullscreenAdScene,
    ): Result<SceneAsset> =
        withContext(ioDispatcher) {
            // The scene loader's Result is returned unchanged, so any failure it reports reaches
            // the caller as a failed Result.
            sceneLoader.loadSceneAssets(activity, scene)
        }

    override suspend fun loadPromotedApp(promotedApp: AdPromotedApp) {
        withContext(ioDispatcher) {
            // A null icon URL skips loading entirely. Whatever the scene loader returns is
            // discarded, since this function returns Unit.
            promotedApp.iconUrl?.let { iconUrl ->
                sceneLoader.loadPromotedAppAsset(iconUrl)
            }
        }
    }
}
