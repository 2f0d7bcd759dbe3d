/*
 * Maps fullscreen ad domain models into UI state and activity settings. Each of the three scene
 * mappers builds a typed asset and passes it to the shared toUiState. toUiState copies the uuid
 * and close config, maps the promoted app, and picks the close icon from isLastScene. Click data,
 * activity orientation and activity config are mapped by standalone functions called directly by
 * their users.
 */
package io.adn.sdk.internal.ui.fullscreen.mapper

import android.app.Activity
import android.content.pm.ActivityInfo
import androidx.annotation.DrawableRes
import io.adn.sdk.R
import io.adn.sdk.internal.domain.model.ad.AdOrientation
import io.adn.sdk.internal.domain.model.ad.AdPromotedApp
import io.adn.sdk.internal.domain.model.ad.ClickCoordinates
import io.adn.sdk.internal.domain.model.ad.ClickData
import io.adn.sdk.internal.domain.model.ad.FullscreenAdConfig
import io.adn.sdk.internal.domain.model.ad.FullscreenAdScene
import io.adn.sdk.internal.domain.model.ad.RedirectionStrategy
import io.adn.sdk.internal.ui.common.model.ClickPosition
import io.adn.sdk.internal.ui.fullscreen.model.AdAssetUiState
import io.adn.sdk.internal.ui.fullscreen.model.FullscreenActivityConfig
import io.adn.sdk.internal.ui.fullscreen.model.FullscreenAdSceneUiState
import io.adn.sdk.internal.ui.fullscreen.model.PromotedAppUiState
import io.adn.sdk.publisher.AdnClickElement

internal fun mapToFullscreenHtmlSceneUiState(scene: FullscreenAdScene.Html): FullscreenAdSceneUiState<AdAssetUiState.Html> =
    scene.toUiState(asset = AdAssetUiState.Html(scene.config))

internal fun mapToFullscreenImageSceneUiState(scene: FullscreenAdScene.Image): FullscreenAdSceneUiState<AdAssetUiState.Image> =
    scene.toUiState(
        asset = AdAssetUiState.Image(
            config = scene.config,
            isRedirectionEnabled = scene.config.redirectionStrategy.mapRedirectionStrategy(),
        ),
    )

internal fun mapToFullscreenVideoSceneUiState(scene: FullscreenAdScene.Video): FullscreenAdSceneUiState<AdAssetUiState.Video> =
    scene.toUiState(
        asset = AdAssetUiState.Video(
            config = scene.config,
            isRedirectionEnabled = scene.config.redirectionStrategy.mapRedirectionStrategy(),
            isMuted = scene.isMute,
        ),
    )

/**
 * Shared by the three scene mappers so every scene gets the same close-button resources; the type
 * parameter T keeps the concrete asset type in the result.
 */
private fun <T : AdAssetUiState> FullscreenAdScene.toUiState(asset: T): FullscreenAdSceneUiState<T> =
    FullscreenAdSceneUiState(
        uuid = this.uuid,
        promotedApp = this.promotedApp?.let { mapToPromotedAppUiState(it) },
        effectiveCloseConfig = this.config.closeConfig,
        effectiveCloseIcon = this.isLastScene.mapCloseIcon(),
        closeButtonContentDescription = R.string.adn__close_button_content_description,
        asset = asset,
    )

/**
 * filePath is always null here; only the remote iconUrl is carried over from the domain model.
 */
internal fun mapToPromotedAppUiState(promotedApp: AdPromotedApp): PromotedAppUiState {
    return PromotedAppUiState(
        filePath = null,
        iconUrl = promotedApp.iconUrl,
        name = promotedApp.name,
        description = promotedApp.description,
    )
}

/**
 * showTime must be a System.currentTimeMillis timestamp, because the elapsed time is computed at
 * mapping time. For example, a showTime taken 1500 ms before this call gives a timeSinceShow of
 * 1500. A null showTime or clickPosition leaves the matching field null.
 */
internal fun mapToClickData(
    assetId: String?,
    assetType: String?,
    element: AdnClickElement,
    clickPosition: ClickPosition?,
    isAutomatic: Boolean = false,
    isExternalRedirection: Boolean = true,
    showTime: Long?,
): ClickData = ClickData(
    assetId = assetId,
    assetType = assetType,
    isAutomatic = isAutomatic,
    clickedElement = element,
    clickCoordinates = clickPosition?.let { ClickCoordinates(it.x, it.y) },
    isExternalRedirection = isExternalRedirection,
    timeSinceShow = showTime?.let { System.currentTimeMillis() - it },
)

/**
 * Returns an ActivityInfo screen-orientation constant meant for Activity.requestedOrientation.
 */
internal fun mapToActivityOrientation(activity: Activity, orientation: AdOrientation?): Int =
    when (orientation) {
        null -> activity.requestedOrientation // Keep the activity's current orientation
        AdOrientation.Landscape -> ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        AdOrientation.Portrait -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

internal fun mapToActivityConfig(activity: Activity, config: FullscreenAdConfig): FullscreenActivityConfig =
    FullscreenActivityConfig(
        orientation = mapToActivityOrientation(activity, config.orientation),
        keepScreenOn = config.keepScreenOn,
        adRestoreEnabled = config.adRestoreEnabled,
    )

/**
 * Only DisableAll turns redirection off; every other strategy enables it for image and video
 * assets.
 */
private fun RedirectionStrategy.mapRedirectionStrategy(): Boolean = when (this) {
    RedirectionStrategy.DisableAll -> false
    else -> true
}

/**
 * True, meaning the last scene, gives the close icon; false gives the skip icon.
 */
@DrawableRes
private fun Boolean.mapCloseIcon() = if (this) R.drawable.adn_ic_close else R.drawable.adn_ic_skip
