/*
 * Callbacks through which a scene controller reports display, close, error, click and
 * privacy-policy events to its owner, each scene-level one carrying the scene.
 */
package io.adn.sdk.internal.ui.fullscreen.viewmodel

import io.adn.sdk.internal.domain.error.AdException
import io.adn.sdk.internal.domain.model.ad.ClickData
import io.adn.sdk.internal.domain.model.ad.FullscreenAdScene

internal interface FullscreenSceneListener {
    fun onSceneDisplayed(scene: FullscreenAdScene)
    fun onSceneClose(scene: FullscreenAdScene)
    fun onSceneError(scene: FullscreenAdScene, exception: AdException)
    fun onSceneClicked(scene: FullscreenAdScene, clickData: ClickData)
    fun onPrivacyPolicyClicked()
}
