/*
 * Maps a decoded ad-server response onto the SDK's domain models, analytics parameters and
 * mediation load configurations. Getters read the bid, playback and placement fields. Converters
 * such as toAuction and toUIOptions rebuild nested proto options as domain types, turning
 * second-based timeouts into milliseconds. mediationConfigOrNull packs the whole encoded response
 * into adapter extras as an ISO-8859-1 string, and decodeAdResponse reverses that step, so both
 * must keep the same key and charset.
 */
package io.privonor.wave

import io.privonor.wave.api.shared.placement.v1.PlacementType
import io.privonor.wave.api.ssp.service.v1.RequestAdResponse
import io.privonor.wave.api.ssp.service.v1.UiOptions
import io.privonor.wave.api.third_party.iab.openrtb.v2.APIFramework
import io.privonor.wave.dsp.domain.AdResponseExtraValue
import io.privonor.wave.dsp.domain.Auction
import io.privonor.wave.dsp.domain.Campaign
import io.privonor.wave.dsp.domain.Experiment
import io.privonor.wave.dsp.domain.ImageResource
import io.privonor.wave.dsp.domain.TestUser
import io.privonor.wave.dsp.domain.fullscreen.FullscreenAd
import io.privonor.wave.dsp.domain.fullscreen.UIOptions
import io.privonor.wave.ad.AdType
import io.privonor.wave.mediation.AdapterManifest
import io.privonor.wave.mediation.MediationAdLoadConfiguration
import io.privonor.wave.sdk.banner.PrivonorBannerSize

/**
 * Goes through toAuction, so it yields the same bid_id value as Auction.bIdId.
 */
fun RequestAdResponse.getBidId() = toAuction().bIdId
fun RequestAdResponse.getBidderName(): String = bid_response.bidder.name
fun RequestAdResponse.getRequestId(): String = request_id
fun RequestAdResponse.getAdMarkup(): String = bid_response.adm

fun RequestAdResponse.getClickUrl(): String? = bid_response.ext?.privonor_ext?.click_url
fun RequestAdResponse.getViewUrl(): String? = bid_response.ext?.privonor_ext?.view_url
/**
 * Both playback timeouts stay null when playback_settings or the field is absent, which leaves the
 * choice of default to the caller.
 */
fun RequestAdResponse.getVideoLoadTimeoutMs(): Long? = playback_settings?.video_load_timeout_ms?.toLong()
fun RequestAdResponse.getMraidLoadTimeoutMs(): Long? = playback_settings?.mraid_load_timeout_ms?.toLong()
/**
 * Falls back from creative id to campaign id to the bid's own id, so a bid with no crid but cid
 * "c1" gives "c1".
 */
fun RequestAdResponse.getCreativeId(): String = bid_response.crid ?: bid_response.cid ?: bid_response.id
fun RequestAdResponse.getRewardAmount(): Float? = placement.reward?.amount
fun RequestAdResponse.getExp2(): Int? = bid_response.exp

/**
 * An absent ext or tracker list gives an empty list rather than null, so callers can iterate
 * without a null check.
 */
fun RequestAdResponse.getImpTrackers(): List<String> = bid_response.ext?.imptrackers ?: emptyList()


fun RequestAdResponse.toTestUser(): TestUser = TestUser(
    is_test_user = this.is_test_user,
    realistic = realistic_testing,
)

fun RequestAdResponse.toAuction() = Auction(
    id = bid_response.id,
    bIdId = bid_response.bid_id,
    imp_id = bid_response.imp_id,
    exchange_name = this.exchange_name?.name
)

fun RequestAdResponse.toCampaign() = Campaign(
    id = bid_response.cid,
    creativeId = bid_response.crid,
    adBundle = bid_response.bundle,
    language = bid_response.language,
)

/**
 * Builds the analytics pairs shared by every placement type. The content type is appended only for
 * non-banner placements, where it records MRAID or VAST according to usesMraid.
 */
fun RequestAdResponse.toAnalyticsParams(): Array<Pair<String, Any?>> = arrayOf<Pair<String, Any?>>(
    LogKeys.AuctionID.key to getBidId(),
    LogKeys.BidderName.key to getBidderName(),
    LogKeys.CampaignID.key to toCampaign().id,
    LogKeys.CreativeID.key to toCampaign().creativeId,
    LogKeys.ImpressionID.key to bid_response.imp_id,
    LogKeys.PlacementID.key to placement.id,
    LogKeys.PlacementType.key to placement.type,
    LogKeys.AdId.key to getRequestId(),
) + if (placement.type == PlacementType.BANNER) {
    emptyArray()
} else {
    arrayOf(
        LogKeys.ContentType.key to if (usesMraid()) {
            FullscreenAd.ViewType.MRAID
        } else {
            FullscreenAd.ViewType.VAST
        }
    )
}

/**
 * Keeps the single experiment's group as its enum name; with no experiment both fields are null.
 */
fun RequestAdResponse.toExperiment(): Experiment = Experiment(
    group = this.experiment?.group?.name,
    id = this.experiment?.name
)

/**
 * Returns null, not an empty list, when the response has no experiments block or list.
 */
fun RequestAdResponse.toExperiments(): List<Experiment>? = this.experiments?.list?.map { exp ->
    Experiment(
        group = exp.group,
        id = exp.name,
        type = exp.type
    )
}

/**
 * Each extra entry keeps every typed slot of its source value, and the any-typed payload is
 * wrapped as type URL plus raw value; with no extras the result is null.
 */
fun RequestAdResponse.toExtraMap(): Map<String, AdResponseExtraValue>? {
    return extra?.extra?.map { (k, v) ->
        k to AdResponseExtraValue(
            anyValue = v.any?.let { a -> AdResponseExtraValue.AnyExtra(a.typeUrl, a.value) },
            stringValue = v.shared_extra_v1_string,
            intValue = v.shared_extra_v1_int32,
            longValue = v.shared_extra_v1_int64,
            floatValue = v.shared_extra_v1_float
        )
    }?.toMap()
}

/**
 * Reverses the packing in mediationConfigOrNull: ISO-8859-1 maps each char back to exactly one
 * byte, so the proto bytes survive the trip through a String.
 */
fun MediationAdLoadConfiguration.decodeAdResponse(): RequestAdResponse? = try {
        // A missing key or a non-String value yields null without any decode attempt.
        extras["extra-ad-response"]?.let { data ->
            data as? String
        }?.toByteArray(Charsets.ISO_8859_1)?.let {
            RequestAdResponse.ADAPTER.decode(it)
        }
    } catch (_: Exception) {
        // Any decode failure, such as malformed proto bytes, becomes null instead of propagating.
        null
    }

/**
 * Built only when the Privonor extension carries an install prompt; the prompt is tied to the ad
 * through the request id.
 */
fun RequestAdResponse.getInstallPrompt(): FullscreenAd.InstallPrompt? =
    bid_response.ext?.privonor_ext?.install_prompt?.let { installPrompt ->
        FullscreenAd.InstallPrompt(
            adId = getRequestId(),
            url = installPrompt.template_url,
            params = installPrompt.params ?: ""
        )
    }

/**
 * Needs both the opening and the closing VAST tag; markup with only one of them does not count as
 * VAST.
 */
private fun RequestAdResponse.isVastAd(): Boolean =
    bid_response.adm.contains("<VAST") && bid_response.adm.contains("</VAST>")

/**
 * An MRAID_2 bid counts as MRAID even when its markup looks like VAST. Any other markup that fails
 * the VAST check, such as plain HTML, also counts as MRAID.
 */
fun RequestAdResponse.usesMraid(): Boolean =
    bid_response.api == APIFramework.MRAID_2 || !isVastAd()

fun RequestAdResponse.toAutoStore(): FullscreenAd.AutoStore? = autostore?.let {
    FullscreenAd.AutoStore(
        present = it.present ?: false,
        autoClick = it.autoclick ?: false
    )
}

/**
 * Rebuilds the nested proto video and end-card options as domain UIOptions. The result is null
 * only when the response has no ui_options.
 */
fun RequestAdResponse.toUIOptions(): UIOptions? = ui_options?.let { ui_options ->
    val popUp = ui_options.video?.pop_up?.let { popUp ->
        val title = popUp.title
        val icon = popUp.icon
        // A pop-up needs both a title and an icon, and with either missing it is null. Unset
        // timeouts default to 3 and 5 seconds, which become 3000 and 5000 ms.
        if (title != null && icon != null) {
            UIOptions.Video.PopUp(
                title = title,
                icon = ImageResource(
                    url = icon,
                    adId = getRequestId()
                ),
                rating = ui_options.video?.pop_up?.rating,
                timeout = (ui_options.video?.pop_up?.timeout ?: 3) * 1000L,
                minimizeTimeout = (ui_options.video?.pop_up?.minimize_timeout ?: 5) * 1000L,
            )
        } else {
            null
        }
    }

    // The install button exists only when it has an icon. A missing timeout becomes 0 ms, and a
    // timeout of 4 gives 4000 ms.
    val installButton = ui_options.video?.install_button?.let { button ->
        button.icon?.let { icon ->
            UIOptions.Video.InstallButton(
                icon = ImageResource(
                    url = icon,
                    adId = getRequestId()
                ),
                timeout = (button.timeout ?: 0) * 1000L,
                animationType = when (button.animated) {
                    null -> null
                    UiOptions.Video.InstallButton.AnimationType.WOBBLE -> UIOptions.Video.InstallButton.AnimationType.WOBBLE
                    UiOptions.Video.InstallButton.AnimationType.SCALE -> UIOptions.Video.InstallButton.AnimationType.SCALE
                    UiOptions.Video.InstallButton.AnimationType.OPACITY -> UIOptions.Video.InstallButton.AnimationType.OPACITY
                    UiOptions.Video.InstallButton.AnimationType.SPARKLES -> UIOptions.Video.InstallButton.AnimationType.SPARKLES
                }
            )
        }
    }

    val videoSkipButton = ui_options.video?.skip_button?.toSkipButton()

    val videoCompletionType =  when (ui_options.video?.completion) {
        null -> null
        UiOptions.Video.CompletionType.SKIP -> UIOptions.Video.CompletionType.SKIP
        UiOptions.Video.CompletionType.LOOP -> UIOptions.Video.CompletionType.LOOP
        UiOptions.Video.CompletionType.FREEZE -> UIOptions.Video.CompletionType.FREEZE
    }

    val video = UIOptions.Video(
        installButton = installButton,
        skipButton = videoSkipButton,
        completionType = videoCompletionType,
        popUp = popUp,
    )

    // The end card object is always built, with hide false when the ec block or its flag is
    // absent.
    val endCard = UIOptions.EndCard(
        hide = ui_options.ec?.hide ?: false,
        skipButton = ui_options.ec?.skip_button?.toSkipButton()
    )

    UIOptions(
        video = video,
        endCard = endCard,
        isPlayStoreOverlayEnabled = ui_options.product_page_overlay
    )
}

/**
 * Maps each proto skip-button and countdown type one-to-one. The timeout goes from seconds to
 * milliseconds and stays null when unset, so 5 becomes 5000.
 */
private fun UiOptions.SkipButton.toSkipButton() = UIOptions.SkipButton(
    type = when (this.type) {
        UiOptions.SkipButton.Type.FAST_FORWARD -> UIOptions.SkipButton.SkipButtonType.FAST_FORWARD
        UiOptions.SkipButton.Type.SKIP -> UIOptions.SkipButton.SkipButtonType.SKIP
        UiOptions.SkipButton.Type.CLOSE -> UIOptions.SkipButton.SkipButtonType.CLOSE
        UiOptions.SkipButton.Type.REWARD_GRANTED_SKIP -> UIOptions.SkipButton.SkipButtonType.REWARD_GRANTED_SKIP
        UiOptions.SkipButton.Type.REWARD_GRANTED_CLOSE -> UIOptions.SkipButton.SkipButtonType.REWARD_GRANTED_CLOSE
    },
    timeout = this.timeout?.let { it * 1000L },
    countdown = this.countdown?.let { countdown ->
        UIOptions.SkipButton.Countdown(
            type = when (countdown.type) {
                UiOptions.SkipButton.Countdown.Type.CIRCLE -> UIOptions.SkipButton.Countdown.CountdownType.CIRCLE
                UiOptions.SkipButton.Countdown.Type.REWARD -> UIOptions.SkipButton.Countdown.CountdownType.REWARD
                UiOptions.SkipButton.Countdown.Type.REWARD_CIRCLE -> UIOptions.SkipButton.Countdown.CountdownType.REWARD_CIRCLE
            },
            hide = countdown.hide
        )
    }
)

/** The ad type of the response's placement. */
val RequestAdResponse.adTypeOf: AdType
    get() = when (placement.type) {
        PlacementType.BANNER -> AdType.BANNER
        PlacementType.VIDEO_REWARDED -> AdType.VIDEO_REWARDED
        PlacementType.VIDEO_INTERSTITIAL -> AdType.INTERSTITIAL
    }

/** The mediated network that serves the response: the one whose params it carries, else Privonor's DSP. */
val RequestAdResponse.manifestOf: AdapterManifest
    get() = when {
        // Checked in this order, so a response carrying params for several networks resolves to
        // the first one listed.
        mintegral != null -> AdapterManifest.MINTEGRAL
        meta != null -> AdapterManifest.META
        vungle != null -> AdapterManifest.VUNGLE
        pangle != null -> AdapterManifest.PANGLE
        else -> AdapterManifest.PRIVONOR
    }

/** Whether the ad is measured with OM: an OMID bid, or a VAST with ad verifications. */
fun RequestAdResponse.hasOmSdk(): Boolean =
    bid_response.api == APIFramework.OMID_1 || bid_response.adm.contains("<AdVerifications")

fun describe(response: RequestAdResponse): String =
    "placement=${response.placement.id}, bidder=${response.getBidderName()}, network=${response.manifestOf}"

/**
 * The configuration its network's adapter loads the response with: the encoded response under
 * "extra-ad-response" (read back by [decodeAdResponse]) and the network's own placement ids.
 */
fun RequestAdResponse.mediationConfigOrNull(
    fromCache: Boolean = false,
    bannerSize: PrivonorBannerSize? = null
): MediationAdLoadConfiguration? {
    // The placement id follows the same network precedence as manifestOf, while the unit id is
    // read only from Mintegral's params.
    val extras = mapOf(
        "extra-ad-response" to String(encode(), Charsets.ISO_8859_1),
        "extra-from-cache" to fromCache,
        "extra-placement-id" to (mintegral?.placement_id ?: meta?.placement_id ?: vungle?.placement_id ?: pangle?.placement_id),
        "extra-unit-id" to mintegral?.unit_id,
    )
    return when (adTypeOf) {
        // Without a requested banner size the banner loads at 320 by 50.
        AdType.BANNER -> MediationAdLoadConfiguration.Banner(extras, bannerSize?.width ?: 320, bannerSize?.height ?: 50)
        AdType.INTERSTITIAL -> MediationAdLoadConfiguration.Interstitial(extras)
        AdType.VIDEO_REWARDED -> MediationAdLoadConfiguration.VideoRewarded(extras)
    }
}
