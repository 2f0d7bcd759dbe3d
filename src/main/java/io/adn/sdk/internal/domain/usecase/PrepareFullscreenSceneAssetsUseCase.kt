/*
 * Delegates fullscreen ad asset handling to the scene loader: it resolves the promoted app icon's
 * file path, loads a scene's assets for an activity, and removes them by the scene's uuid.
 */
package io.adn.sdk.internal.domain.usecase

import android.app.Activity
import io.adn.sdk.internal.domain.model.ad.AdPromotedApp
import io.adn.sdk.internal.domain.model.ad.FullscreenAdScene
import io.adn.sdk.internal.domain.model.ad.SceneAsset
import io.adn.sdk.internal.domain.repository.FullscreenAdSceneLoader

internal class PrepareFullscreenSceneAssetsUseCase(private val loader: FullscreenAdSceneLoader) {
    fun loadPromotedAppAsset(promotedApp: AdPromotedApp): String? {
        // Returns null when the app has no icon URL or the loader has no asset for it.
        return promotedApp.iconUrl?.let { iconUrl ->
            loader.getPromotedAppAsset(iconUrl)?.filePath
        }
    }

    suspend fun loadSceneAsset(
        activity: Activity,
        scene: FullscreenAdScene
    ): Result<SceneAsset> = loader.loadSceneAssets(activity, scene)

    fun clearSceneAssets(scene: FullscreenAdScene) {
        loader.removeSceneAssets(scene.uuid)
    }
}
