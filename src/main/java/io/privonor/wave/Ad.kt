package io.privonor.wave

import io.privonor.wave.ad.AdType
import io.privonor.wave.dsp.domain.AdResponseExtraValue
import io.privonor.wave.dsp.domain.Auction
import io.privonor.wave.dsp.domain.Campaign
import io.privonor.wave.dsp.domain.Experiment
import io.privonor.wave.dsp.domain.TestUser

/** An ad ready to be shown, built from the SSP's response: the full-screen ads and the banner. */
abstract class Ad(
    id: String,
    type: AdType,
    placementId: String,
    bidderName: String,
    auction: Auction,
    experiment: Experiment,
    val experiments: List<Experiment>?,
    campaign: Campaign,
    val isPrivonor: Boolean,
    testUser: TestUser,
    val additionalProperties: Map<String, AdResponseExtraValue>?,
    val privonorViewUrl: String?,
    val privonorClickUrl: String?,
    payloadIdentifier: String,
    isOmEnabled: Boolean,
    val expiry: Int?,
    skippable: Boolean = false,
) : Ad2(
    id = id,
    type = type,
    placementId = placementId,
    bidderName = bidderName,
    auction = auction,
    experiment = experiment,
    trackingEvents = null,
    campaign = campaign,
    testUser = testUser,
    extras = additionalProperties,
    skippable = skippable,
    adMarkup = null,
    sessionId = null,
    payloadIdentifier = payloadIdentifier,
    muted = false,
    timeoutSeconds = expiry
) {
    /**
     * A property named isOmEnabled would clash with the function below, so the flag is stored
     * under another name.
     */
    private val omEnabled = isOmEnabled

    fun isOmEnabled(): Boolean = omEnabled

    /** S2S wraps the view and click of an ad whose response names Privonor's own view or click URL. */
    fun isS2sEnabled(): Boolean = privonorViewUrl != null || privonorClickUrl != null
    /**
     * The S2S URLs are the Privonor view and click URLs as given; either one may be null without
     * the other.
     */
    fun s2sViewUrl(): String? = privonorViewUrl
    fun s2sClickUrl(): String? = privonorClickUrl

    /**
     * Empty here; a subclass that holds resources overrides it, and release() of Ad2 calls it.
     */
    open fun releaseResources() {}

    override fun release() = releaseResources()

    /**
     * Copies Ad2's analytics pairs into a new array, so an override can add its own pairs.
     */
    open fun trackingParameters(): Array<Pair<TrackingKey, Any?>> = arrayOf(*toAnalyticsPairs())
}
