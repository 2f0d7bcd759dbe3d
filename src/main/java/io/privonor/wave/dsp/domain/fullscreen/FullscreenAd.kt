/*
 * Models full-screen ads as a sealed hierarchy on top of Ad, with one subclass per rendering
 * format: MRAID or Vast. Each subclass forwards every shared field to the base and fixes viewType
 * to its own enum value, so viewType always matches the concrete class. A Moshi polymorphic
 * factory reads the "viewType" label in the JSON to decide which subclass adapter decodes an
 * object. Cleanup chains through super, so base resources are released first, then the install
 * prompt, and for Vast also the video icon, media and static companion resources. Tracking adds
 * the view type to the base parameters.
 */
package io.privonor.wave.dsp.domain.fullscreen

import io.privonor.wave.Ad
import io.privonor.wave.AdapterGeneration
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.adapters.PolymorphicJsonAdapterFactory
import io.privonor.wave.TrackingKey
import io.privonor.wave.ad.AdType
import io.privonor.wave.dsp.domain.AdResponseExtraValue
import io.privonor.wave.dsp.domain.Auction
import io.privonor.wave.dsp.domain.CachedAdResource
import io.privonor.wave.dsp.domain.Campaign
import io.privonor.wave.dsp.domain.Experiment
import io.privonor.wave.dsp.domain.TestUser
import io.privonor.wave.dsp.domain.fullscreen.vast.VastContent
import io.privonor.wave.dsp.domain.fullscreen.vast.VideoConfig

/**
 * Constructor parameters without val are only forwarded to Ad, while rewardAmount, installPrompt,
 * uiOptions and viewType become properties of this class.
 */
sealed class FullscreenAd(
    id: String,
    type: AdType,
    placementId: String,
    bidderName: String,
    auction: Auction,
    experiment: Experiment,
    experiments: List<Experiment>?,
    campaign: Campaign,
    testUser: TestUser,
    isPrivonor: Boolean,
    responseExtras: Map<String, AdResponseExtraValue>?,
    privonorViewUrl: String?,
    privonorClickUrl: String?,
    payloadIdentifier: String,
    isOmEnabled: Boolean,
    expiry: Int?,
    val rewardAmount: Float?,
    val installPrompt: InstallPrompt?,
    val uiOptions: UIOptions?,
    val viewType: ViewType,
    impressionTrackers: List<String>,
) : Ad(
    id = id,
    type = type,
    placementId = placementId,
    bidderName = bidderName,
    auction = auction,
    experiment = experiment,
    experiments = experiments,
    campaign = campaign,
    isPrivonor = isPrivonor,
    testUser = testUser,
    additionalProperties = responseExtras,
    privonorViewUrl = privonorViewUrl,
    privonorClickUrl = privonorClickUrl,
    payloadIdentifier = payloadIdentifier,
    isOmEnabled = isOmEnabled,
    expiry = expiry,
) {

    /**
     * The constant names match the labels registered in AdViewTypeFactory, and the constant itself
     * is what trackingParameters reports as ContentType.
     */
    enum class ViewType {
        MRAID,
        VAST
    }

    val impressionTrackers = impressionTrackers
    /**
     * `===` on an enum compares the single constant instance, so this behaves like `==`: it is
     * true only for VIDEO_REWARDED and false for every other AdType.
     */
    val rewarded = type === AdType.VIDEO_REWARDED

    /**
     * super runs first so base cleanup happens before the install prompt's cached resource is
     * freed, and a null installPrompt is simply skipped.
     */
    override fun releaseResources() {
        super.releaseResources()
        installPrompt?.release()
    }

    /**
     * Appends exactly one pair to whatever the base returns, so a base array of 5 pairs becomes 6.
     * The value is the ViewType enum constant itself, not a string.
     */
    override fun trackingParameters(): Array<Pair<TrackingKey, Any?>> {
        return super.trackingParameters() + arrayOf(
            TrackingKey.ContentType to viewType
        )
    }

    // Picks the concrete subtype from the "viewType" label.
    object AdViewTypeFactory {

        /**
         * The result must be added to a Moshi builder. A "viewType" of "VAST" routes to Vast's
         * adapter and "MRAID" to MRAID's adapter. No default is set, so a missing or unregistered
         * label fails the read.
         */
        fun buildViewTypeAdapter(): JsonAdapter.Factory {
            return PolymorphicJsonAdapterFactory.of(FullscreenAd::class.java, "viewType")
                .withSubtype(MRAID::class.java, "MRAID")
                .withSubtype(Vast::class.java, "VAST")
        }
    }

    /**
     * Carries no format-specific fields; it only pins viewType to MRAID.
     */
    @AdapterGeneration
    class MRAID(
        id: String,
        type: AdType,
        placementId: String,
        bidderName: String,
        auction: Auction,
        experiment: Experiment,
        experiments: List<Experiment>?,
        campaign: Campaign,
        testUser: TestUser,
        isPrivonor: Boolean,
        responseExtras: Map<String, AdResponseExtraValue>?,
        privonorViewUrl: String?,
        privonorClickUrl: String?,
        impressionTrackers: List<String>,
        payloadIdentifier: String,
        isOmEnabled: Boolean,
        uiOptions: UIOptions?,
        installPrompt: InstallPrompt?,
        expiry: Int?,
        rewardAmount: Float?,
    ) : FullscreenAd(
        id = id,
        type = type,
        placementId = placementId,
        bidderName = bidderName,
        auction = auction,
        experiment = experiment,
        experiments = experiments,
        campaign = campaign,
        isPrivonor = isPrivonor,
        testUser = testUser,
        responseExtras = responseExtras,
        privonorViewUrl = privonorViewUrl,
        privonorClickUrl = privonorClickUrl,
        payloadIdentifier = payloadIdentifier,
        isOmEnabled = isOmEnabled,
        expiry = expiry,
        rewardAmount = rewardAmount,
        installPrompt = installPrompt,
        uiOptions = uiOptions,
        viewType = ViewType.MRAID,
        impressionTrackers = impressionTrackers
    )

    /**
     * Adds autoStore, vastContent and videoConfig as properties. Its parameter order differs from
     * MRAID's, which is harmless because every argument to the superclass is passed by name.
     */
    @AdapterGeneration
    class Vast(
        id: String,
        type: AdType,
        placementId: String,
        bidderName: String,
        auction: Auction,
        experiment: Experiment,
        experiments: List<Experiment>?,
        campaign: Campaign,
        testUser: TestUser,
        isPrivonor: Boolean,
        privonorViewUrl: String?,
        privonorClickUrl: String?,
        responseExtras: Map<String, AdResponseExtraValue>?,
        impressionTrackers: List<String>,
        payloadIdentifier: String,
        isOmEnabled: Boolean,
        uiOptions: UIOptions?,
        installPrompt: InstallPrompt?,
        val autoStore: AutoStore?,
        rewardAmount: Float?,
        expiry: Int?,
        val vastContent: VastContent,
        val videoConfig: VideoConfig,
    ) : FullscreenAd(
        id = id,
        type = type,
        placementId = placementId,
        bidderName = bidderName,
        auction = auction,
        experiment = experiment,
        experiments = experiments,
        campaign = campaign,
        isPrivonor = isPrivonor,
        testUser = testUser,
        responseExtras = responseExtras,
        privonorViewUrl = privonorViewUrl,
        privonorClickUrl = privonorClickUrl,
        payloadIdentifier = payloadIdentifier,
        isOmEnabled = isOmEnabled,
        expiry = expiry,
        rewardAmount = rewardAmount,
        installPrompt = installPrompt,
        uiOptions = uiOptions,
        viewType = ViewType.VAST,
        impressionTrackers = impressionTrackers
    ) {

        // After the base and install-prompt cleanup, this frees the install button icon, both
        // media orientations, and a companion's resource only when that companion is Static. Other
        // companion kinds are left untouched here.
        override fun releaseResources() {
            super.releaseResources()
            uiOptions?.video?.installButton?.icon?.release()
            with(vastContent.media) {
                portrait?.release()
                landscape?.release()
            }
            with(vastContent.companion) {
                (portrait as? VastContent.Companion.Static)?.resource?.release()
                (landscape as? VastContent.Companion.Static)?.resource?.release()
            }
        }
    }

    /**
     * Both flags are required on read: its adapter throws if either one is null or absent.
     */
    @AdapterGeneration
    class AutoStore(
        val present: Boolean,
        val autoClick: Boolean
    )

    /**
     * Extends CachedAdResource with the url and adId, which is what lets releaseResources call
     * release() on it. params is held only by this class.
     */
    @AdapterGeneration
    class InstallPrompt(
        adId: String,
        url: String,
        val params: String,
    ) : CachedAdResource(
        url = url,
        adId = adId
    )
}
