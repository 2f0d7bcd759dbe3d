/*
 * Builds the fullscreen ad rendering options from an ad placement and an optional layout config,
 * filling every setting the config leaves null with a fixed default. The result holds three option
 * sets: VAST video options with skip and close timing plus composable slots for the mute,
 * information, close, skip, call-to-action and progress bar controls, and two web view option sets
 * that share the close delay and close button. The button lambdas only capture the config values
 * here and run later, when the renderers they are handed to compose them. A null layout config
 * yields the all-default layout, with the CTA button and progress bar left out.
 */
package io.voodoo.adn.sdk.internal.service.ad.ui

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import io.voodoo.adn.sdk.internal.domain.model.AdButtonClickRatio
import io.voodoo.adn.sdk.internal.domain.model.AdButtonDelaySeconds
import io.voodoo.adn.sdk.internal.domain.model.AdButtonPosition
import io.voodoo.adn.sdk.internal.domain.model.AdButtonSize
import io.voodoo.adn.sdk.internal.domain.model.AdLayoutConfig
import io.voodoo.adn.sdk.internal.domain.model.AdPlacement
import io.voodoo.adn.sdk.internal.domain.model.CloseButtonConfig
import io.voodoo.adn.sdk.internal.domain.model.CloseButtonType
import io.voodoo.adn.sdk.internal.domain.model.SkipButtonType
import welvavik.sdkdevkit.android.adrenderer.FullscreenAdOptions
import welvavik.sdkdevkit.android.adrenderer.internal.AdWebViewOptions
import welvavik.sdkdevkit.android.adrenderer.internal.VastOptions
import welvavik.sdkdevkit.android.adrenderer.internal.ui.defaultAdWebViewRenderer
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.compose.defaultCTAButton
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.compose.defaultMuteButton
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.compose.defaultPrivacyButton
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.compose.defaultProgressBar
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.compose.defaultVastRenderer

/**
 * Fallback background used by the video renderer and both web view renderers when the layout
 * config gives no background color.
 */
internal val DEFAULT_BACKGROUND_COLOR = Color(0xFF0C0C0C)

internal val DEFAULT_BUTTON_COLOR = Color.White

internal val DEFAULT_VIDEO_PROGRESS_COLOR = Color(0xFF1877F2)

internal val DEFAULT_COUNTDOWN_PROGRESS_COLOR = Color(0xFF848484)

/**
 * Shared inset for the mute, information, skip and close buttons; the CTA button uses its own
 * padding below.
 */
internal val DEFAULT_BUTTON_PADDING = PaddingValues(
    start = 10.dp,
    top = 30.dp,
    end = 10.dp,
    bottom = 36.dp,
)

internal val DEFAULT_CTA_BUTTON_PADDING = PaddingValues(
    start = 10.dp,
    top = 30.dp,
    end = 12.dp,
    bottom = 28.dp,
)

/**
 * A null layoutConfig makes every config value below null, so each setting falls back to its
 * default.
 */
internal fun fullscreenRenderingOptions(
    adPlacement: AdPlacement,
    layoutConfig: AdLayoutConfig?,
): FullscreenAdOptions {
    val closeButtonConfig = layoutConfig?.closeButton
    val skipButtonConfig = layoutConfig?.skipButton
    val muteButtonConfig = layoutConfig?.muteButton
    val informationButtonConfig = layoutConfig?.informationButton
    val ctaButtonConfig = layoutConfig?.learnMoreButton
    val progressbarConfig = layoutConfig?.progressbar
    val backgroundColor = layoutConfig?.backgroundColor ?: DEFAULT_BACKGROUND_COLOR

    // The close delay does not depend on placement, unlike the skip delay below.
    val defaultCloseDelay = AdButtonDelaySeconds.DELAY_5
    // Only INTERSTITIAL gets DELAY_5 as the default skip delay; every other placement gets
    // DELAY_15, and an explicit skip delay in the config overrides both.
    val defaultSkipDelay = if (adPlacement == AdPlacement.INTERSTITIAL) {
        AdButtonDelaySeconds.DELAY_5
    } else {
        AdButtonDelaySeconds.DELAY_15
    }
    // Skip is on unless the config sets enabled to false; a missing config or a null flag both
    // leave it on.
    val skipButtonEnabled = skipButtonConfig?.enabled ?: true
    val skipButtonDelay = skipButtonConfig?.delay ?: defaultSkipDelay
    val skipButtonDelaySeconds = skipButtonDelay.value
    // The same close delay feeds the VAST options and both web view options, so all ad formats
    // wait the same time before showing close.
    val closeButtonDelay = closeButtonConfig?.delay ?: defaultCloseDelay
    val closeButtonDelaySeconds = closeButtonDelay.value

    return FullscreenAdOptions(
        vastOptions = VastOptions(
            skipButtonEnabled,
            showSkipButtonWhenProgressVideoReaches = skipButtonDelaySeconds,
            showCloseButtonWhenProgressVideoReaches = closeButtonDelaySeconds,
            enableInitialSound = false,
            infoButtonLink = "https://www.adnetwork.example/privacy",
            renderer = defaultVastRenderer(
                backgroundColor = backgroundColor,
                AdShowOptionsFullscreenRenderingOptionsClosure,
                muteButton = @Composable {
                    val muteButtonPosition = muteButtonConfig?.position ?: AdButtonPosition.BOTTOM_LEFT
                    val muteButtonAlignment = muteButtonPosition.value
                    val muteButtonSize = muteButtonConfig?.size ?: AdButtonSize.MEDIUM
                    val muteButtonColor = muteButtonConfig?.color ?: DEFAULT_BUTTON_COLOR
                    defaultMuteButton(
                        scale = muteButtonSize.value,
                        alignment = muteButtonAlignment,
                        contentPadding = DEFAULT_BUTTON_PADDING,
                        color = muteButtonColor,
                    )
                },
                informationButton = @Composable {
                    val informationButtonPosition = informationButtonConfig?.position ?: AdButtonPosition.TOP_LEFT
                    val informationButtonAlignment = informationButtonPosition.value
                    val informationButtonSize = informationButtonConfig?.size ?: AdButtonSize.MEDIUM
                    val informationButtonColor = informationButtonConfig?.color ?: DEFAULT_BUTTON_COLOR
                    defaultPrivacyButton(
                        scale = informationButtonSize.value,
                        alignment = informationButtonAlignment,
                        contentPadding = DEFAULT_BUTTON_PADDING,
                        color = informationButtonColor,
                    )
                },
                closeButton = @Composable {
                    // Video, web view and display web view all draw their close button from the
                    // same config through this helper, so they look and behave alike.
                    adCloseCountdownButton(closeButtonConfig)
                },
                skipButton = @Composable {
                    // Each skip button field falls back on its own, so a config that sets only the
                    // position still gets the default type, size, color and clickable ratio.
                    val skipButtonType = skipButtonConfig?.type ?: SkipButtonType.PROGRESSBAR_WITH_CLOSE
                    val skipButtonPosition = skipButtonConfig?.position ?: AdButtonPosition.TOP_RIGHT
                    val skipButtonAlignment = skipButtonPosition.value
                    val skipButtonSize = skipButtonConfig?.size ?: AdButtonSize.MEDIUM
                    val skipButtonIconColor = skipButtonConfig?.color ?: DEFAULT_BUTTON_COLOR
                    // The countdown ring color is not read from the config and is always the
                    // default.
                    val skipButtonProgressBarColor = DEFAULT_COUNTDOWN_PROGRESS_COLOR
                    val skipButtonClickableRatio = skipButtonConfig?.clickableRatio ?: AdButtonClickRatio.PERCENT_100
                    customSkipButton(
                        type = skipButtonType,
                        alignment = skipButtonAlignment,
                        contentPadding = DEFAULT_BUTTON_PADDING,
                        color = skipButtonIconColor,
                        progressbarColor = skipButtonProgressBarColor,
                        scale = skipButtonSize.value,
                        clickableRatio = skipButtonClickableRatio.value,
                    )
                },
                ctaButton = @Composable {
                    // Unlike skip, the CTA button is opt-in: enabled must be exactly true, so a
                    // missing config or a null or false flag returns null from this slot and no
                    // CTA button is drawn. Past this check ctaButtonConfig is smart-cast to
                    // non-null.
                    if (ctaButtonConfig?.enabled != true) return@defaultVastRenderer null
                    val ctaButtonPosition = ctaButtonConfig.position ?: AdButtonPosition.BOTTOM_RIGHT
                    val ctaButtonAlignment = ctaButtonPosition.value
                    // With no colors configured, the CTA gets a black fill and white text, not the
                    // shared button color.
                    val ctaButtonColor = ctaButtonConfig.color ?: Color.Black
                    val ctaButtonTextColor = ctaButtonConfig.textColor ?: Color.White
                    defaultCTAButton(
                        alignment = ctaButtonAlignment,
                        contentPadding = DEFAULT_CTA_BUTTON_PADDING,
                        color = ctaButtonColor,
                        textColor = ctaButtonTextColor,
                    )
                },
                progressBar = @Composable {
                    // Also opt-in: the progress bar appears only when the config sets enabled to
                    // true, and then its color defaults to DEFAULT_VIDEO_PROGRESS_COLOR.
                    if (progressbarConfig?.enabled != true) return@defaultVastRenderer null
                    defaultProgressBar(
                        color = progressbarConfig.color ?: DEFAULT_VIDEO_PROGRESS_COLOR,
                    )
                },
            )
        ),
        adWebViewOptions = AdWebViewOptions(
            showCloseButtonWhenProgressVideoReaches = closeButtonDelaySeconds,
            renderer = defaultAdWebViewRenderer(
                backgroundColor = backgroundColor,
                closeButton = @Composable {
                    adCloseCountdownButton(closeButtonConfig)
                }
            )
        ),
        displayAdWebViewOptions = AdWebViewOptions(
            showCloseButtonWhenProgressVideoReaches = (closeButtonConfig?.delay ?: defaultCloseDelay).value,
            renderer = defaultAdWebViewRenderer(
                backgroundColor = backgroundColor,
                closeButton = @Composable {
                    adCloseCountdownButton(closeButtonConfig)
                }
            )
        ),
    )
}

/**
 * Maps a nullable close button config onto customCloseButton, replacing each missing field on its
 * own: a config that sets only the color still gets a SIMPLE_CROSS at TOP_RIGHT, MEDIUM size, a
 * PERCENT_100 clickable ratio and the shared button padding.
 */
@Composable
private fun adCloseCountdownButton(config: CloseButtonConfig?) =
    customCloseButton(
        type = config?.type ?: CloseButtonType.SIMPLE_CROSS,
        alignment = (config?.position ?: AdButtonPosition.TOP_RIGHT).value,
        padding = DEFAULT_BUTTON_PADDING,
        size = (config?.size ?: AdButtonSize.MEDIUM).value,
        color = config?.color ?: DEFAULT_BUTTON_COLOR,
        clickableSizeRatio = (config?.clickableRatio ?: AdButtonClickRatio.PERCENT_100).value,
    )
