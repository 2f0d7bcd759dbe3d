package io.adn.sdk.internal.domain.repository

import android.app.Activity
import io.adn.sdk.internal.domain.model.ad.FileResource
import io.adn.sdk.internal.domain.model.ad.FullscreenAdScene
import io.adn.sdk.internal.domain.model.ad.SceneAsset

/**
 * Repository interface for loading and managing fullscreen ad scene assets.
 */
internal interface FullscreenAdSceneLoader {
    /**
     * Loads scene assets for the given activity and fullscreen ad scene.
     *
     * @param activity The activity context
     * @param scene The fullscreen ad scene containing the asset URL to load
     * @return Result containing SceneAsset or error
     */
    suspend fun loadSceneAssets(activity: Activity, scene: FullscreenAdScene): Result<SceneAsset>

    /**
     * Suspending load that reports failure through Result instead of throwing.
     */
    suspend fun loadPromotedAppAsset(assetUrl: String): Result<FileResource.Local>

    /**
     * Non-suspending counterpart of loadPromotedAppAsset; returns null when no local asset is
     * available.
     */
    fun getPromotedAppAsset(assetUrl: String): FileResource.Local?

    /**
     * Removes scene assets for the given UUID.
     *
     * @param uuid The UUID to remove
     */
    fun removeSceneAssets(uuid: String)
}
