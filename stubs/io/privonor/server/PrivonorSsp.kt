package io.privonor.server

import io.privonor.wave.api.s2s_wrapper.service.v1.ClickRequest
import io.privonor.wave.api.s2s_wrapper.service.v1.ClickResponse
import io.privonor.wave.api.shared.exchange.v1.Name
import io.privonor.wave.api.shared.placement.v1.Placement
import io.privonor.wave.api.shared.placement.v1.PlacementType
import io.privonor.wave.api.ssp.service.v1.BidResponse
import io.privonor.wave.api.ssp.service.v1.GetAdmRequest
import io.privonor.wave.api.ssp.service.v1.Price
import io.privonor.wave.api.ssp.service.v1.RequestAdRequest
import io.privonor.wave.api.ssp.service.v1.RequestAdResponse
import io.privonor.wave.api.ssp.service.v1.UiOptions
import io.privonor.wave.api.third_party.iab.openrtb.v2.APIFramework
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.zip.GZIPInputStream

/**
 * Stand-in for the Privonor SSP and its DSP behind [PrivonorServer], and for the mediation side that trades bid
 * tokens. SSPService/RequestAd answers the request's placement (ad_unit_id) with a Privonor DSP bid (no network
 * params, so the SDK's mediation config is Privonor's own adapter); its adm is the placement's creative:
 * ad.html (MRAID interstitial), banner.html, vast_inline.xml (video + end card) or vast_wrapper.xml (wrapping it).
 * [adToken] decodes a bid token (base64 URL-safe of a gzipped RequestAdRequest) and answers an ad token for a
 * placement, which SSPService/GetAdm answers with that placement's ad. S2SWrapperService/Click resolves an auction's
 * click_url to its store page. [noFill] answers no ad; [expirySeconds], [bannerRefreshSeconds] and [skipSeconds]
 * (the close button's delay, and the video's reward time) go into each ad.
 */
class PrivonorSsp(private val server: PrivonorServer) {
    class Slot(val id: String, val type: PlacementType, val creative: String, val reward: Float? = null)

    val placements = ConcurrentHashMap<String, Slot>()

    /** Auction id to placement id, for each ad answered. */
    val auctions = ConcurrentHashMap<String, String>()

    /** Ad token to the placement id and bid token request it was traded for. */
    val adTokens = ConcurrentHashMap<String, Pair<String, RequestAdRequest>>()

    @Volatile
    var noFill = false

    @Volatile
    var expirySeconds = 3600

    @Volatile
    var bannerRefreshSeconds = 60L

    @Volatile
    var skipSeconds = 5

    init {
        placement("interstitial", PlacementType.VIDEO_INTERSTITIAL, "ad.html")
        placement("rewarded", PlacementType.VIDEO_REWARDED, "vast_inline.xml", 10f)
        placement("rewarded-wrapper", PlacementType.VIDEO_REWARDED, "vast_wrapper.xml", 10f)
        placement("banner", PlacementType.BANNER, "banner.html")
    }

    /** Adds or replaces a placement whose ads carry creative (a file of creatives/). */
    fun placement(id: String, type: PlacementType, creative: String, reward: Float? = null) {
        placements[id] = Slot(id, type, creative, reward)
    }

    fun requestAd(request: RequestAdRequest): RequestAdResponse? =
        request.ad_unit_id?.let { placements[it] }?.takeUnless { noFill }?.let { ad(it, request.request_id) }

    /** The ad token that GetAdm answers with placementId's ad, for the bid token's request; null for no fill. */
    fun adToken(request: RequestAdRequest, placementId: String): String? {
        if (noFill || !placements.containsKey(placementId)) return null
        return UUID.randomUUID().toString().replace("-", "").also { adTokens[it] = placementId to request }
    }

    fun getAdm(request: GetAdmRequest): RequestAdResponse? =
        adTokens[request.ad_token]?.let { (placementId, bid) -> placements[placementId]?.let { ad(it, bid.request_id) } }

    fun click(request: ClickRequest): ClickResponse? {
        val auction = request.s2s_url?.toHttpUrlOrNull()?.queryParameter("auction")?.takeIf { auctions.containsKey(it) } ?: return null
        return ClickResponse(url = "$STORE_URL&referrer=privonor_auction%3D$auction")
    }

    private fun ad(slot: Slot, requestId: String?): RequestAdResponse {
        val auction = UUID.randomUUID().toString()
        auctions[auction] = slot.id
        val url = server.url
        val adm = PrivonorServer.creative(slot.creative, url)
        val vast = adm.contains("<VAST")
        val skip = UiOptions.SkipButton(
            if (slot.reward != null) UiOptions.SkipButton.Type.REWARD_GRANTED_CLOSE else UiOptions.SkipButton.Type.CLOSE,
            skipSeconds,
            UiOptions.SkipButton.Countdown(if (slot.reward != null) UiOptions.SkipButton.Countdown.Type.REWARD else UiOptions.SkipButton.Countdown.Type.CIRCLE),
        )
        val icon = "$url/creatives/icon.png"
        val uiOptions = when {
            slot.type == PlacementType.BANNER -> null
            !vast -> UiOptions(video = UiOptions.Video(skip_button = skip))
            else -> UiOptions(
                video = UiOptions.Video(
                    install_button = UiOptions.Video.InstallButton(icon, 1, UiOptions.Video.InstallButton.AnimationType.WOBBLE),
                    skip_button = skip,
                    sound = true,
                    pop_up = UiOptions.Video.PopUp("Chamboule Tout", icon, "4.5", 3, 5),
                ),
                ec = UiOptions.EC(UiOptions.SkipButton(UiOptions.SkipButton.Type.CLOSE, 2)),
            )
        }
        return RequestAdResponse(
            bid_response = BidResponse(
                id = auction,
                bid_id = "bid-$auction",
                imp_id = "1",
                bidder = BidResponse.Bidder("privonor"),
                adm = adm,
                crid = slot.creative.substringBefore('.'),
                cid = "chamboule-tout",
                exp = expirySeconds,
                api = if (vast) null else APIFramework.MRAID_2,
                bundle = BUNDLE,
                language = "en",
                billing = "$url/billing?auction=$auction",
                ext = BidResponse.Ext(
                    BidResponse.PrivonorExt(
                        click_url = "$url/s2s/click?auction=$auction",
                        view_url = "$url/s2s/view?auction=$auction",
                        install_prompt = if (vast) {
                            BidResponse.PrivonorExt.InstallPrompt("$url/creatives/install_prompt.html", "?title=Chamboule%20Tout")
                        } else null,
                    ),
                    listOf("$url/track/imp?auction=$auction"),
                ),
            ),
            request_id = requestId ?: UUID.randomUUID().toString(),
            placement = Placement(slot.id, slot.type, slot.reward?.let { Placement.Reward(it, "coins") }),
            banner_refresh_rate_seconds = if (slot.type == PlacementType.BANNER) bannerRefreshSeconds else null,
            ui_options = uiOptions,
            price = Price(2.5),
            exchange_name = Name.PRIVONOR,
        )
    }

    companion object {
        const val BUNDLE = "com.example.game"
        const val STORE_URL = "https://play.google.com/store/apps/details?id=$BUNDLE"

        /** The RequestAdRequest in a bid token: base64 URL-safe of the gzipped message. */
        fun decodeBidToken(token: String): RequestAdRequest =
            RequestAdRequest.ADAPTER.decode(GZIPInputStream(Base64.getUrlDecoder().decode(token.trim()).inputStream()).readBytes())
    }
}
