package io.adn.sdk.internal.data.mapper

import android.graphics.Color
import io.adn.sdk.internal.data.dto.AdConfigDto
import io.adn.sdk.internal.data.dto.BidResponseDto
import io.adn.sdk.internal.data.dto.CreativeConfigDto
import io.adn.sdk.internal.data.dto.PromotedAppDto
import io.adn.sdk.internal.domain.constants.LayoutConfigDefaults
import io.adn.sdk.internal.domain.model.ad.AdBubbleConfig
import io.adn.sdk.internal.domain.model.ad.AdCloseConfig
import io.adn.sdk.internal.domain.model.ad.AdConfig
import io.adn.sdk.internal.domain.model.ad.AdCreativeConfig
import io.adn.sdk.internal.domain.model.ad.AdCtaConfig
import io.adn.sdk.internal.domain.model.ad.AdMuteConfig
import io.adn.sdk.internal.domain.model.ad.AdOrientation
import io.adn.sdk.internal.domain.model.ad.AdPrivacyConfig
import io.adn.sdk.internal.domain.model.ad.AdProgressConfig
import io.adn.sdk.internal.domain.model.ad.AdPromotedApp
import io.adn.sdk.internal.domain.model.ad.AdStoreConfig
import io.adn.sdk.internal.domain.model.ad.BidExtra
import io.adn.sdk.internal.domain.model.ad.BidResponse
import io.adn.sdk.internal.domain.model.ad.DisplayMode
import io.adn.sdk.internal.domain.model.ad.LoadingStrategy
import io.adn.sdk.internal.domain.model.ad.RedirectionStrategy
import io.adn.sdk.internal.domain.model.ui.BubbleAnimation
import io.adn.sdk.internal.domain.model.ui.BubbleTemplate
import io.adn.sdk.internal.domain.model.ui.CloseButtonType
import io.adn.sdk.internal.domain.model.ui.LayoutPosition
import io.adn.sdk.publisher.AdnAdPlacement

/**
 * Maps a [BidResponseDto] into the domain model [BidResponse].
 *
 * Missing or unrecognized config fields fall back to default values, some of
 * them taken from [LayoutConfigDefaults].
 */
internal fun mapToBidResponse(placement: AdnAdPlacement, dto: BidResponseDto): BidResponse {
    // "sor" semantics:
    // - null or unrecognized value: no orientation preference is expressed.
    return BidResponse(
        placement = placement,
        adm = dto.adm,
        adConfig = mapAdConfig(placement, dto.adc, dto.promotedApp),
        promotedApp = mapPromotedApp(dto.promotedApp),
        orientation = mapOrientation(dto.sor),
        extras = mapBidExtra(dto),
    )
}

/**
 * These fields are copied as-is with no defaults, so nulls in the DTO stay null.
 */
private fun mapBidExtra(dto: BidResponseDto): BidExtra {
    return BidExtra(
        id = dto.id, bidId = dto.bi, price = dto.price, creativeId = dto.crid, campaignId = dto.cid
    )
}

/**
 * Creates one creative config per entry of `s`, with the index taken from list order. A null
 * config or a null list gives no creatives, and the top-level flags take their defaults. The
 * promoted app texts are shared by every creative.
 */
private fun mapAdConfig(placement: AdnAdPlacement, adConfig: AdConfigDto?, promotedApp: PromotedAppDto?): AdConfig {
    return AdConfig(
        creativesConfig = adConfig?.s.orEmpty().mapIndexed { index, creativeConfig ->
            val closeDelay = LayoutConfigDefaults.closeDelay(placement, index)
            // Each field falls back on its own, so one missing or unknown value never discards the
            // rest of the creative.
            AdCreativeConfig(
                index = index,
                autoCloseEnabled = mapBoolean(creativeConfig.ac) ?: true,
                closeConfig = mapCloseConfig(creativeConfig, closeDelay, promotedApp?.closeButtonText),
                muteConfig = mapMuteConfig(creativeConfig),
                privacyConfig = mapPrivacyConfig(creativeConfig),
                ctaConfig = mapCtaConfig(creativeConfig, promotedApp?.ctaText),
                bubbleOverlayConfig = mapBubbleOverlayConfig(creativeConfig, promotedApp?.bubbleText),
                progressbarConfig = mapMediaProgressConfig(creativeConfig),
                storeOverlayConfig = mapAdStoreConfig(creativeConfig),
                redirectionStrategy = mapRedirectionStrategy(creativeConfig.rs) ?: LayoutConfigDefaults.REDIRECTION_STRATEGY,
                loadingStrategy = mapLoadingStrategy(
                    index,
                    creativeConfig.als
                ) ?: LayoutConfigDefaults.loadingStrategy(index),
                loadingCardEnabled = mapBoolean(creativeConfig.lce) ?: false)
        },
        endCardDisplayMode = mapDisplayMode(adConfig?.ecdm) ?: LayoutConfigDefaults.END_CARD_DISPLAY_MODE,
        keepScreenOn = mapBoolean(adConfig?.kso) ?: false,
        adRestoreEnabled = mapBoolean(adConfig?.acre) ?: false,
    )
}

/**
 * A non-integer cbde uses the per-placement, per-index default delay, and a non-numeric cbcr uses
 * 1.0. Null or empty close text becomes "Google Play". The default size 26 is what index "1" maps
 * to.
 */
private fun mapCloseConfig(config: CreativeConfigDto, defaultDelay: Int, closeText: String?): AdCloseConfig {
    return AdCloseConfig(
        type = mapCloseType(config.cbt) ?: LayoutConfigDefaults.CLOSE_TYPE,
        delay = config.cbde?.toIntOrNull() ?: defaultDelay,
        clickableRatio = config.cbcr?.toFloatOrNull() ?: 1.0f,
        position = mapPosition(config.cbp) ?: LayoutConfigDefaults.CLOSE_POSITION,
        text = if (closeText.isNullOrEmpty()) "Google Play" else closeText,
        size = mapSize(config.cbs) ?: 26,
        color = mapColor(config.cbc) ?: Color.BLACK)
}

/**
 * Mute is always enabled whatever the payload says; only its position, size and colour can change.
 */
private fun mapMuteConfig(config: CreativeConfigDto): AdMuteConfig {
    return AdMuteConfig(
        enabled = true,
        position = mapPosition(config.mbp) ?: LayoutConfigDefaults.MUTE_POSITION,
        size = mapSize(config.mbs) ?: 26,
        color = mapColor(config.mbc) ?: Color.BLACK,
    )
}

/**
 * Privacy is always enabled. Its default size 22 matches index "0", while close and mute default
 * to 26.
 */
private fun mapPrivacyConfig(config: CreativeConfigDto): AdPrivacyConfig {
    return AdPrivacyConfig(
        enabled = true,
        position = mapPosition(config.prbp) ?: LayoutConfigDefaults.PRIVACY_POSITION,
        size = mapSize(config.prbs) ?: 22,
        color = mapColor(config.prbc) ?: Color.BLACK,
    )
}

/**
 * The CTA stays off unless ctabe is exactly "1". Null or empty text becomes "Install". Converting
 * the Long 0xFF4285F4 to Int keeps the low 32 bits, which gives the opaque ARGB colour as a
 * negative Int.
 */
private fun mapCtaConfig(config: CreativeConfigDto, ctaText: String?): AdCtaConfig {
    return AdCtaConfig(
        enabled = mapBoolean(config.ctabe) ?: false,
        position = mapPosition(config.ctabp) ?: LayoutConfigDefaults.CTA_POSITION,
        size = mapSize(config.ctabs) ?: 22,
        text = if (ctaText.isNullOrEmpty()) "Install" else ctaText,
        color = mapColor(config.ctabc) ?: 0xFF4285F4.toInt(),
        textColor = mapColor(config.ctatc) ?: Color.WHITE,
    )
}

/**
 * The progress bar stays on unless pbe is exactly "0"; only two positions are accepted, and
 * anything else uses the default.
 */
private fun mapMediaProgressConfig(config: CreativeConfigDto): AdProgressConfig {
    return AdProgressConfig(
        enabled = mapBoolean(config.pbe) ?: true,
        position = mapProgressBarPosition(config.pbp) ?: LayoutConfigDefaults.PROGRESS_BAR_POSITION,
        color = mapColor(config.pbc) ?: Color.RED,
    )
}

private fun mapAdStoreConfig(config: CreativeConfigDto): AdStoreConfig {
    // A missing or unparsable `skbdd` falls back to -1.0; only a
    // non-negative duration marks the config as a store config.
    val durationSeconds = config.skbdd?.toDoubleOrNull() ?: -1.0
    // For example, "2.5" gives a 2.5 s delay and enabled, "0" gives enabled with no delay, and
    // "abc" gives -1.0 and disabled.
    return AdStoreConfig(
        delay = durationSeconds,
        dismissable = mapBoolean(config.skbs) ?: true,
        enabled = durationSeconds >= 0.0,
    )
}

/**
 * The bubble stays off unless bce is "1". Only a null description is replaced, so an empty
 * description is kept, unlike the CTA and close texts.
 */
private fun mapBubbleOverlayConfig(config: CreativeConfigDto, description: String?): AdBubbleConfig {
    return AdBubbleConfig(
        enabled = mapBoolean(config.bce) ?: false,
        color = mapColor(config.bbc) ?: 0xFF4285F4.toInt(),
        textColor = mapColor(config.btc) ?: Color.WHITE,
        ctaColor = mapColor(config.bctac) ?: Color.WHITE,
        ctaTextColor = mapColor(config.bctatc) ?: 0xFF4285F4.toInt(),
        template = mapBubbleTemplate(config.bt) ?: LayoutConfigDefaults.BUBBLE_OVERLAY_TEMPLATE,
        animation = mapBubbleAnimation(config.ba) ?: LayoutConfigDefaults.BUBBLE_OVERLAY_ANIMATION,
        text = description ?: "Ready to level up?",
    )
}

private fun mapPromotedApp(info: PromotedAppDto?): AdPromotedApp? {
    if (info != null) {
        // Either a name or an icon is enough to keep the app; only when both are missing is there
        // no promoted app.
        if (info.name == null && info.icon == null)
            return null
        return AdPromotedApp(
            iconUrl = info.icon,
            name = info.name,
            description = info.description?.takeIf { it.isNotBlank() } ?: "Sponsored"
        )
    }
    // A missing DTO also yields no promoted app, so callers must handle null.
    return null
}

/** Mirrors [BidResponseDto.sor] positional encoding. Unknown or null → null. */
private fun mapOrientation(key: String?): AdOrientation? =
    when (key) {
        "0" -> AdOrientation.Portrait
        "1" -> AdOrientation.Landscape
        else -> null
    }

/**
 * Maps an index string to a button size.
 */
@Suppress("MagicNumber")
private fun mapSize(key: String?): Int? = when (key) {
    "0" -> 22
    "1" -> 26
    "2" -> 29
    else -> null
}

/** Mirrors [CreativeConfigDto.rs]. Unknown or null → null (caller falls back to default). */
private fun mapRedirectionStrategy(key: String?): RedirectionStrategy? = when (key) {
    "0" -> RedirectionStrategy.KeepAll
    "1" -> RedirectionStrategy.OnlyClick
    "2" -> RedirectionStrategy.DisableAll
    else -> null
}

/**
 * Creatives after the first always use [LoadingStrategy.DownloadOnly]; for the first one
 * this mirrors [CreativeConfigDto.als]. Unknown or null → null (caller falls back to default).
 */
private fun mapLoadingStrategy(index: Int, key: String?): LoadingStrategy? {
    // Only the first creative honours als. Later creatives never return null here, so the caller's
    // default applies to index 0 alone.
    if (index != 0) {
        return LoadingStrategy.DownloadOnly
    }
    return when (key) {
        "0" -> LoadingStrategy.DownloadAndPreload
        "1" -> LoadingStrategy.DownloadOnly
        else -> null
    }
}

/** Mirrors [AdConfigDto.ecdm]. Unknown or null → null (caller falls back to default). */
private fun mapDisplayMode(key: String?): DisplayMode? = when (key) {
    "0" -> DisplayMode.Overlay
    "1" -> DisplayMode.Push
    "2" -> DisplayMode.BlurOverlay
    else -> null
}

/** Mirrors [CreativeConfigDto.bt]. Unknown or null → null (caller falls back to default). */
private fun mapBubbleTemplate(key: String?): BubbleTemplate? = when (key) {
    "0" -> BubbleTemplate.Card
    "1" -> BubbleTemplate.Pill
    else -> null
}

/** Mirrors [CreativeConfigDto.ba]. Unknown or null → null (caller falls back to default). */
private fun mapBubbleAnimation(key: String?): BubbleAnimation? = when (key) {
    "0" -> BubbleAnimation.None
    "1" -> BubbleAnimation.Float
    "2" -> BubbleAnimation.Pulse
    else -> null
}

/** Mirrors [CreativeConfigDto.cbt]. Unknown or null → null (caller falls back to default). */
private fun mapCloseType(key: String?): CloseButtonType? = when (key) {
    "0" -> CloseButtonType.ProgressbarWithClose
    "1" -> CloseButtonType.CountdownWithClose
    "2" -> CloseButtonType.SimpleCross
    "3" -> CloseButtonType.GoToStore
    else -> null
}

/** Maps an index string to a [LayoutPosition]. Unknown or null → null (caller falls back to default). */
private fun mapPosition(key: String?): LayoutPosition? = when (key) {
    "0" -> LayoutPosition.TopLeft
    "1" -> LayoutPosition.TopRight
    "2" -> LayoutPosition.BottomLeft
    "3" -> LayoutPosition.BottomRight
    else -> null
}

/** Mirrors [CreativeConfigDto.pbp]. Unknown or null → null (caller falls back to default). */
private fun mapProgressBarPosition(key: String?): LayoutPosition? = when (key) {
    "0" -> LayoutPosition.TopLeft
    "1" -> LayoutPosition.BottomLeft
    else -> null
}

/**
 * Converts a [String] integer representation to a [Boolean] where `1=true`, `0=false`, and
 * `null` for unknown or missing values.
 */
private fun mapBoolean(intValue: String?): Boolean? =
    when (intValue) {
        "1" -> true
        "0" -> false
        else -> null
    }

/**
 * Parses a color string with [Color.parseColor]; returns `null` for missing or
 * unparsable values.
 */
private fun mapColor(hexColor: String?): Int? = runCatching {
    // parseColor throws on unrecognised input; runCatching turns that into null, so the caller's
    // default colour is used. For example, "#FF0000" gives red, and "red0" gives null.
    hexColor?.let { Color.parseColor(it) }
}.getOrNull()
