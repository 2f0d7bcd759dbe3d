/*
 * Contract for a fullscreen ad scene view model, covering the scene and its close metrics and
 * countdown, loading, foreground and display lifecycle, click and interaction tracking, closing,
 * and error reporting. It extends Destroyable, so implementations also own a teardown step. The
 * video view model below implements it by delegating every member to a controller instance.
 */
package io.adn.sdk.internal.ui.fullscreen.viewmodel

import android.app.Activity

import io.adn.sdk.internal.common.model.Destroyable
import io.adn.sdk.internal.domain.error.AdException
import io.adn.sdk.internal.domain.model.ad.FullscreenAdScene
import io.adn.sdk.internal.domain.model.ad.SceneAsset
import io.adn.sdk.internal.domain.model.ad.SceneCloseMetrics
import io.adn.sdk.internal.domain.model.ui.RenderingState
import io.adn.sdk.internal.ui.common.lifecycle.LifecycleCountdown
import io.adn.sdk.internal.ui.common.model.ClickPosition
import io.adn.sdk.internal.ui.fullscreen.model.UserInteractionType
import io.adn.sdk.publisher.AdnClickElement

@Suppress("TooManyFunctions")
internal interface FullscreenSceneViewModel : Destroyable {

    val scene: FullscreenAdScene

    fun getSceneCloseMetrics(): SceneCloseMetrics

    val closeCountdown: LifecycleCountdown

    fun setListener(listener: FullscreenSceneListener)

    /**
     * Suspends while the scene loads, and it needs the hosting Activity.
     */
    suspend fun loadScene(activity: Activity)

    fun onAppForeground()

    fun onAppBackground()

    fun onShow()

    fun trackBufferingPosition(positionSec: Double)

    fun onSceneSkipped()

    fun onPeerSceneClicked()

    fun onPrivacyPolicyClicked()

    /**
     * By default a click has no position and is treated as user initiated.
     */
    fun onClickThrough(
        element: AdnClickElement,
        clickPosition: ClickPosition? = null,
        isUserInitiated: Boolean = true
    )

    fun hideAdControls()

    fun hideBubbleOverlay()

    /**
     * The video view model passes `autoClose = true` when playback finishes and auto-close is
     * allowed.
     */
    fun onClose(autoClose: Boolean)

    fun isAdClicked(): Boolean

    fun trackUserInteraction(type: UserInteractionType)

    fun renderingState(): RenderingState

    fun onDisplayed()

    suspend fun onLoadSceneSuccess(asset: SceneAsset)

    /**
     * Two overloads report failures, one with a typed exception and one with only a message.
     */
    fun onError(error: AdException)

    fun onError(error: String)
}
