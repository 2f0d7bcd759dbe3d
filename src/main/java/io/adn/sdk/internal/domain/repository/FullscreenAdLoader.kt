package io.adn.sdk.internal.domain.repository

import android.app.Activity
import io.adn.sdk.internal.domain.model.ad.AdPromotedApp
import io.adn.sdk.internal.domain.model.ad.BidResponse
import io.adn.sdk.internal.domain.model.ad.FullscreenAdEntity
import io.adn.sdk.internal.domain.model.ad.FullscreenAdScene
import io.adn.sdk.internal.domain.model.ad.SceneAsset

/**
 * Repository interface for loading fullscreen ad data.
 * Loads bid response metadata and the fullscreen ad scene.
 */
internal interface FullscreenAdLoader {
    /**
     * Loads ad metadata from the bid response.
     *
     * @param bidResponse The bid response from ad server
     * @return FullscreenAdEntity for the bid response
     */
    suspend fun loadAd(bidResponse: BidResponse): FullscreenAdEntity

    /**
     * Loads the given fullscreen ad scene.
     *
     * @param activity The activity context
     * @param scene The fullscreen ad scene to load
     * @return Result containing the loaded SceneAsset
     */
    suspend fun loadScene(activity: Activity, scene: FullscreenAdScene): Result<SceneAsset>

    /**
     * Loads the assets of the promoted app.
     */
    suspend fun loadPromotedApp(promotedApp: AdPromotedApp): Unit
}
