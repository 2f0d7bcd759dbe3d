package io.privonor.wave

import android.app.Activity
import android.webkit.WebView
import io.privonor.wave.ad.AdType
import io.privonor.wave.dsp.domain.AdResponseExtraValue
import io.privonor.wave.dsp.domain.Auction
import io.privonor.wave.dsp.domain.Campaign
import io.privonor.wave.dsp.domain.Experiment
import io.privonor.wave.dsp.domain.TestUser

/** A Privonor DSP banner: its HTML, the WebView it is shown in, and the activity that holds it. */
internal class BannerAd2(
    adId: String,
    placementId: String,
    partnerName: String,
    auction: Auction,
    experiment: Experiment,
    experiments: List<Experiment>?,
    campaign: Campaign,
    testUser: TestUser,
    isSkippable: Boolean,
    extras: Map<String, AdResponseExtraValue>?,
    viewUrl: String?,
    clickUrl: String?,
    creativeId: String,
    isHtmlBanner: Boolean,
    exp2: Int?,
    val html: String,
    val webView: WebView,
    val activity: Activity,
) : Ad(
    id = adId,
    type = AdType.BANNER,
    placementId = placementId,
    bidderName = partnerName,
    auction = auction,
    experiment = experiment,
    experiments = experiments,
    campaign = campaign,
    isPrivonor = auction.exchange_name == "PRIVONOR",
    testUser = testUser,
    additionalProperties = extras,
    privonorViewUrl = viewUrl,
    privonorClickUrl = clickUrl,
    payloadIdentifier = creativeId,
    isOmEnabled = isHtmlBanner,
    expiry = exp2,
    skippable = isSkippable,
) {
    /** A click of an S2S banner opens the URL that the S2S click answers with, not the one clicked. */
    val isClickDeferred: Boolean get() = s2sClickUrl() != null
}
