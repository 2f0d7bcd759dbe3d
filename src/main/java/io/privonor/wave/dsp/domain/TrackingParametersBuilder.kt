/*
 * Assembles one TrackingParameters message from an optional ad, an optional ad state and
 * repository data. App, SDK, session and user come from metadataRepository, device from
 * deviceModelProvider, wrapper from wrapperRepository, and the remaining sections from the ad.
 * Each section is built separately and passed to the constructor at the end. Without an ad,
 * ad-derived sections become null or hold empty or null fields, and the auction id falls back to
 * fallbackId.
 */
package io.privonor.wave.dsp.domain

import com.squareup.wire.AnyMessage
import io.privonor.wave.Ad
import io.privonor.wave.Ad2
import io.privonor.wave.AdEvent2
import io.privonor.wave.DeviceInfoCollector
import io.privonor.wave.MetadataRepository
import io.privonor.wave.WrapperRepository
import io.privonor.wave.ad.AdType
import io.privonor.wave.api.shared.app.v1.App
import io.privonor.wave.api.shared.exchange.v1.Name
import io.privonor.wave.api.shared.experiment.v1.ExperimentGroup
import io.privonor.wave.api.shared.experiments.v1.Experiments
import io.privonor.wave.api.shared.extra.v1.Extra
import io.privonor.wave.api.shared.placement.v1.Placement
import io.privonor.wave.api.shared.placement.v1.PlacementType
import io.privonor.wave.api.shared.sdk.v1.SDK
import io.privonor.wave.api.shared.sdk.v1.Session
import io.privonor.wave.api.shared.tracking_parameters.v1.TrackingParameters
import io.privonor.wave.api.shared.user.v1.User
import io.privonor.wave.api.shared.wrapper.v1.Wrapper
import io.privonor.wave.api.third_party.iab.openrtb.v2.BidRequest
import io.privonor.wave.dsp.domain.fullscreen.FullscreenAd

    internal class TrackingParametersBuilder(
    private val metadataRepository: MetadataRepository,
    private val deviceModelProvider: DeviceInfoCollector,
    private val wrapperRepository: WrapperRepository,
) {

    /**
     * Builds TrackingParameters from ad or ad event data.
     *
     * Ad and adState may be null, in which case the metadata
     * comes from the [metadataRepository] only.
     */
    fun buildTrackingParameters(
        ad: Ad2?,
        fallbackId: String? = null,
        adState: AdEvent2.AdState2? = null
    ): TrackingParameters {

        // Missing ad fields become empty strings; the auction id tries the ad's id, then
        // fallbackId, then "". An exchange name that matches no Name constant exactly leaves
        // exchange_name null.
        val auction = TrackingParameters.Auction(
            id = ad?.auction?.id ?: fallbackId ?: "",
            bid_id = ad?.auction?.bIdId ?: "",
            imp_id = ad?.auction?.imp_id ?: "",
            bidder = ad?.bidderName ?: "",
            exchange_name = ad?.let { ad ->
                ad.auction.exchange_name?.let { name ->
                    Name.entries.find { it.name == name }
                }
            }
        )

        val app: App? = metadataRepository.app
        val sdk: SDK? = metadataRepository.sdk
        val session: Session? = metadataRepository.session
        val user: User? = metadataRepository.user
        // The ad state's deviceSize is offered as the screen size fallback; with no adState the
        // fallback is null.
        val device: BidRequest.Device? = deviceModelProvider.getDevice(screenSizeFallback = adState?.deviceSize)
        // Always built, even without an ad, in which case every field is null.
        val campaign = TrackingParameters.Campaign(
            id = ad?.campaign?.id,
            c_id = ad?.campaign?.creativeId,
            language = ad?.campaign?.language,
            bundle = ad?.campaign?.adBundle
        )
        // Null when there is no ad; the when has no else, so a new AdType constant must be mapped
        // here before this compiles.
        val placement = ad?.let { ad ->
            Placement(
                id = ad.placementId,
                type = when (ad.type) {
                    AdType.VIDEO_REWARDED -> PlacementType.VIDEO_REWARDED
                    AdType.INTERSTITIAL -> PlacementType.VIDEO_INTERSTITIAL
                    AdType.BANNER -> PlacementType.BANNER
                }
            )
        }

        // Holds the test user's is_test_user value and is passed as is_test_user.
        val sdkInstallId = ad?.testUser?.is_test_user

        // Produces an experiment only when the ad has both id and group and the group exactly
        // matches an ExperimentGroup constant name; otherwise null.
        val experiment = ad?.experiment?.let { experiment ->
            experiment.id?.let { id ->
                experiment.group?.let { group ->
                    ExperimentGroup.values().find { it.name == group }?.let {
                        io.privonor.wave.api.shared.experiment.v1.Experiment(
                            name = id,
                            group = it
                        )
                    }
                }
            }
        }

        // Only when ad is an Ad; each entry keeps its fields with missing ones as "", and an empty
        // list still yields a non-null Experiments.
        val experiments = (ad as? Ad)?.experiments
            ?.map {
                io.privonor.wave.api.shared.experiments.v1.Experiment(
                    name = it.id ?: "",
                    group = it.group ?: "",
                    type = it.type ?: ""
                )
            }?.let { Experiments(it) }

        // Only when ad is an Ad with additionalProperties; each entry keeps its key and copies
        // every typed value, leaving unset ones null.
        val extra = (ad as? Ad)?.additionalProperties?.let { extra ->
            val extraValues = mutableMapOf<String, Extra.ExtraValue>()
            extra.forEach { (key, value) ->
                extraValues[key] = Extra.ExtraValue(
                    any = value.anyValue?.let {
                        // The stored type URL and value are wrapped into a Wire AnyMessage.
                        AnyMessage(it.typeUrl, it.value)
                    },
                    shared_extra_v1_string = value.stringValue,
                    shared_extra_v1_int64 = value.longValue,
                    shared_extra_v1_int32 = value.intValue,
                    shared_extra_v1_float = value.floatValue
                )
            }
            Extra(
                extra = extraValues
            )
        }

        val adUnitId = ad?.testUser?.realistic

        // Always present, filled from wrapperRepository on every call.
        val wrapper = Wrapper(
            name = wrapperRepository.wrapperName(),
            version = wrapperRepository.wrapperVersion()
        )

        // Always built; without adState both cached and played are null.
        val playbackState = TrackingParameters.PlaybackState(
            isUsable = adState?.videoPlaybackState?.cached,
            started = adState?.videoPlaybackState?.played
        )

        // Set only when ad is a FullscreenAd; every ViewType maps to the content type of the same
        // name.
        val contentType =
            (ad as? FullscreenAd)?.let {
                when (it.viewType) {
                    FullscreenAd.ViewType.VAST -> TrackingParameters.AdContentType.VAST
                    FullscreenAd.ViewType.MRAID -> TrackingParameters.AdContentType.MRAID
                }
            }

        return TrackingParameters(
            auction = auction,
            sdk = sdk,
            session = session,
            user = user,
            device = device,
            campaign = campaign,
            app = app,
            placement = placement,
            is_test_user = sdkInstallId,
            experiment = experiment,
            extra = extra,
            realistic_testing = adUnitId,
            wrapper = wrapper,
            experiments = experiments,
            playback_state = playbackState,
            type = contentType
        )
    }
}
