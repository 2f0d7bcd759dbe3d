/*
 * Converts a parsed VAST ad and its bid response into a fullscreen ad made of ordered scenes.
 * mapToFullscreenAd walks the creatives in order: linear creatives become video scenes, and
 * companion creatives become HTML or image scenes according to their highest-priority resource.
 * Each scene gets the creative config for its placement and index, reshaped by the config mapper
 * for its scene kind. Every config mapper passes the close settings through validateCloseConfig.
 * Redirection and scene-close trackers come from named VAST extensions and are shared by all
 * scenes.
 */
@file:JvmName("FullscreenAdMapperKt")

package io.adn.sdk.internal.data.mapper

import io.adn.sdk.internal.di.modules.sdkConfigsDataSource
import io.adn.sdk.internal.domain.error.AdError
import io.adn.sdk.internal.domain.error.AdException
import io.adn.sdk.internal.domain.model.VideoPreloadStrategy
import io.adn.sdk.internal.domain.model.ad.AdCloseConfig
import io.adn.sdk.internal.domain.model.ad.AdConfig
import io.adn.sdk.internal.domain.model.ad.AdCreativeConfig
import io.adn.sdk.internal.domain.model.ad.AdLink
import io.adn.sdk.internal.domain.model.ad.AdPromotedApp
import io.adn.sdk.internal.domain.model.ad.BidResponse
import io.adn.sdk.internal.domain.model.ad.DisplayMode
import io.adn.sdk.internal.domain.model.ad.FullscreenAdConfig
import io.adn.sdk.internal.domain.model.ad.FullscreenAdEntity
import io.adn.sdk.internal.domain.model.ad.FullscreenAdScene
import io.adn.sdk.internal.domain.model.ad.FullscreenAdSceneConfig
import io.adn.sdk.internal.domain.model.ad.HtmlContent
import io.adn.sdk.internal.domain.model.ad.IFrameDelivery
import io.adn.sdk.internal.domain.model.ad.VastAdEntity
import io.adn.sdk.internal.domain.model.ad.VastCreative
import io.adn.sdk.internal.domain.model.ad.VastExtension
import io.adn.sdk.internal.domain.model.ad.VastResource
import io.adn.sdk.internal.domain.model.ad.getCreativeConfigOrDefault
import io.adn.sdk.internal.domain.model.ui.CloseButtonType
import io.adn.sdk.publisher.AdnAdPlacement

internal fun mapToFullscreenAd(vast: VastAdEntity, bidResponse: BidResponse): FullscreenAdEntity {
    val adConfig = bidResponse.adConfig
    val promotedApp = bidResponse.promotedApp
    val placement = bidResponse.placement

    val redirectionTracking = getRedirectionTracking(vast.extensions)
    val sceneCloseTrackers = getSceneCloseTrackers(vast.extensions)

    // isLastScene is true only for the final creative; with 3 creatives, only index 2 is last. An
    // empty creative list yields no scenes at all.
    val totalScenes = vast.creatives.size
    val scenes = vast.creatives.mapIndexed { index, creative ->
        val isLastScene = index == totalScenes - 1

        when (creative) {
            is VastCreative.Linear -> mapLinearCreative(
                index,
                creative,
                redirectionTracking,
                placement,
                promotedApp,
                adConfig,
                isLastScene,
            )

            is VastCreative.Companion -> mapCompanionCreative(
                index,
                creative,
                redirectionTracking,
                placement,
                promotedApp,
                adConfig,
                isLastScene,
            )
        }
    }.toMutableList()

    // Screen-on and restore flags come from the ad config and orientation from the bid response.
    // Impression trackers pass straight through from the VAST.
    return FullscreenAdEntity(
        placement = placement,
        scenes = scenes,
        impressionTrackers = vast.impressionTracking,
        sceneCloseTrackers = sceneCloseTrackers,
        extra = bidResponse.extras,
        config = FullscreenAdConfig(
            keepScreenOn = adConfig.keepScreenOn,
            adRestoreEnabled = adConfig.adRestoreEnabled,
            orientation = bidResponse.orientation,
        ),
    )
}

/**
 * fallbackRedirectionTracking holds the extension-level trackers, passed to AdLink after the
 * creative's own click tracking.
 */
private fun mapLinearCreative(
    sceneIndex: Int,
    creative: VastCreative.Linear,
    fallbackRedirectionTracking: List<String>,
    placement: AdnAdPlacement,
    promotedApp: AdPromotedApp?,
    adConfig: AdConfig,
    isLastScene: Boolean,
): FullscreenAdScene.Video {
    val redirection = AdLink.Fullscreen(
        creative.clickThroughUrl,
        creative.clickTracking,
        fallbackRedirectionTracking,
    )

    // Mute state is read from the global SDK config at mapping time, not from the creative. The
    // preload strategy is derived from the creative's delivery mode.
    return FullscreenAdScene.Video(
        index = sceneIndex,
        id = creative.id,
        url = creative.mediaFileUrl,
        preloadStrategy = VideoPreloadStrategy.from(creative.deliveryMode),
        isMute = sdkConfigsDataSource.isAdsMuted,
        isLastScene = isLastScene,
        link = redirection,
        promotedApp = promotedApp,
        config = mapAdVideoConfig(adConfig.getCreativeConfigOrDefault(placement, sceneIndex), isLastScene),
        tracking = creative.tracking.mapToAdVideoTracking(),
        videoMetadata = creative.videoMetadata,
    )
}

private fun mapCompanionCreative(
    sceneIndex: Int,
    creative: VastCreative.Companion,
    redirectionTracking: List<String>,
    placement: AdnAdPlacement,
    promotedApp: AdPromotedApp?,
    adConfig: AdConfig,
    isLastScene: Boolean,
): FullscreenAdScene {
    // Throws AdException with NoCompanionCreativesError when the companion has no resources, which
    // aborts mapping of the whole ad.
    val resource = selectHighestPriorityResource(creative.resources)
    val config = adConfig.getCreativeConfigOrDefault(placement, sceneIndex)

    return when (resource) {
        is VastResource.Html -> {
            // Only companions whose type is exactly "end-card" use the ad config's end-card
            // display mode; every other HTML scene uses Push.
            val isEndCard = creative.type == "end-card"
            val displayMode = if (isEndCard) {
                adConfig.endCardDisplayMode
            } else {
                DisplayMode.Push
            }

            FullscreenAdScene.Html(
                index = sceneIndex,
                id = creative.id,
                isEndCard = isEndCard,
                isLastScene = isLastScene,
                link = AdLink.Fullscreen(
                    creative.clickThroughUrl,
                    creative.clickTracking,
                    redirectionTracking,
                ),
                promotedApp = promotedApp,
                config = mapHtmlConfig(config, displayMode, isLastScene),
                content = HtmlContent.Embedded(resource.content),
            )
        }

        is VastResource.IFrame -> {
            // Same end-card rule as the embedded HTML branch above.
            val isEndCard = creative.type == "end-card"
            val displayMode = if (isEndCard) {
                adConfig.endCardDisplayMode
            } else {
                DisplayMode.Push
            }

            FullscreenAdScene.Html(
                index = sceneIndex,
                id = creative.id,
                isEndCard = isEndCard,
                isLastScene = isLastScene,
                link = AdLink.Fullscreen(
                    creative.clickThroughUrl,
                    creative.clickTracking,
                    redirectionTracking,
                ),
                promotedApp = promotedApp,
                config = mapHtmlConfig(config, displayMode, isLastScene),
                content = if (resource.delivery == IFrameDelivery.DOWNLOAD) {
                    // Only DOWNLOAD delivery wraps the URL as downloadable content; any other
                    // delivery value yields NonDownloadable with the flag set to true.
                    HtmlContent.Downloadable(resource.url)
                } else {
                    HtmlContent.NonDownloadable(resource.url, true)
                },
            )
        }

        is VastResource.Image -> {
            // Image scenes have no end-card check; mapImageConfig always sets Push display mode.
            FullscreenAdScene.Image(
                index = sceneIndex,
                id = creative.id,
                url = resource.url,
                isLastScene = isLastScene,
                link = AdLink.Fullscreen(
                    creative.clickThroughUrl,
                    creative.clickTracking,
                    redirectionTracking,
                ),
                promotedApp = promotedApp,
                config = mapImageConfig(config, isLastScene),
            )
        }
    }
}

private fun selectHighestPriorityResource(resources: List<VastResource>): VastResource {
    // The lowest priority number wins. For resources with priorities 2, 0 and 1, the one with 0 is
    // picked, and ties keep the first in list order.
    return resources.minByOrNull { it.priority }
        ?: throw AdException(AdError.NoCompanionCreativesError)
}

/**
 * Only the first extension named "redirection" counts. Its custom events become the fallback click
 * trackers for every scene, or an empty list when it is absent.
 */
private fun getRedirectionTracking(extensions: List<VastExtension>): List<String> {
    return extensions.firstOrNull { it.name == "redirection" }?.customEvents ?: emptyList()
}

/**
 * Only the first "sceneClose" extension is read; without one the ad gets no scene-close trackers.
 */
private fun getSceneCloseTrackers(extensions: List<VastExtension>): List<String> {
    return extensions.firstOrNull { it.name == "sceneClose" }?.customEvents ?: emptyList()
}

/**
 * Video scenes always get Push display mode, whatever the end-card setting.
 */
private fun mapAdVideoConfig(config: AdCreativeConfig, isLastScene: Boolean): FullscreenAdSceneConfig.Video {
    val closeConfig = validateCloseConfig(config.closeConfig, isLastScene)
    return FullscreenAdSceneConfig.Video(
        closeConfig = closeConfig,
        privacyConfig = config.privacyConfig,
        storeConfig = config.storeOverlayConfig,
        ctaConfig = config.ctaConfig,
        bubbleOverlayConfig = config.bubbleOverlayConfig,
        redirectionStrategy = config.redirectionStrategy,
        displayMode = DisplayMode.Push,
        muteConfig = config.muteConfig,
        autoCloseEnabled = config.autoCloseEnabled,
        progressConfig = config.progressbarConfig,
    )
}

private fun mapImageConfig(config: AdCreativeConfig, isLastScene: Boolean): FullscreenAdSceneConfig.Image {
    val closeConfig = validateCloseConfig(config.closeConfig, isLastScene)
    return FullscreenAdSceneConfig.Image(
        closeConfig = closeConfig,
        privacyConfig = config.privacyConfig,
        storeConfig = config.storeOverlayConfig,
        ctaConfig = config.ctaConfig,
        bubbleOverlayConfig = config.bubbleOverlayConfig,
        displayMode = DisplayMode.Push,
        redirectionStrategy = config.redirectionStrategy,
    )
}

/**
 * Unlike the video and image mappers, this one takes its display mode from the caller, so end
 * cards can use the configured mode.
 */
private fun mapHtmlConfig(
    config: AdCreativeConfig,
    displayMode: DisplayMode,
    isLastScene: Boolean,
): FullscreenAdSceneConfig.Html {
    val closeConfig = validateCloseConfig(config.closeConfig, isLastScene)
    return FullscreenAdSceneConfig.Html(
        closeConfig = closeConfig,
        privacyConfig = config.privacyConfig,
        storeConfig = config.storeOverlayConfig,
        ctaConfig = config.ctaConfig,
        bubbleOverlayConfig = config.bubbleOverlayConfig,
        displayMode = displayMode,
        redirectionStrategy = config.redirectionStrategy,
        loadingStrategy = config.loadingStrategy,
        loadingCardEnabled = config.loadingCardEnabled,
    )
}

/**
 * A GoToStore close on the last scene becomes SimpleCross, and copy keeps the other close fields.
 * GoToStore on scene 2 of 3 is returned unchanged, as is every other button type.
 */
private fun validateCloseConfig(closeConfig: AdCloseConfig, isLastScene: Boolean): AdCloseConfig {
    return if (isLastScene && closeConfig.type == CloseButtonType.GoToStore) {
        closeConfig.copy(type = CloseButtonType.SimpleCross)
    } else {
        closeConfig
    }
}
