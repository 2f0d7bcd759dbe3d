package io.privonor.wave.dsp.domain

import com.squareup.wire.AnyMessage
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

    class TrackingParametersBuilder(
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

        val auction = TrackingParameters.Auction(
            adRequestId = ad?.auction?.adRequestId ?: fallbackId ?: "",
            bidId = ad?.auction?.bidId ?: "",
            adReportId = ad?.auction?.adReportId ?: "",
            adId = ad?.adId ?: "",
            reportMode = ad?.let { ad ->
                ad.auction.exchange?.let { name ->
                    Name.entries.find { it.name == name }
                }
            }
        )

        val app: App? = metadataRepository.app
        val sdk: SDK? = metadataRepository.sdk
        val session: Session? = metadataRepository.session
        val user: User? = metadataRepository.user
        val device: BidRequest.Device? = deviceModelProvider.getDevice(deviceSize = adState?.deviceSize)
        val campaign = TrackingParameters.Campaign(
            clickUrl = ad?.campaign?.clickUrl,
            impressionUrl = ad?.campaign?.impressionUrl,
            worldToken = ad?.campaign?.worldToken,
            campaignId = ad?.campaign?.campaignId
        )
        val placement = ad?.let { ad ->
            Placement(
                placementId = ad.placementId,
                type = when (ad.adType) {
                    AdType.VIDEO_REWARDED -> PlacementType.VIDEO_REWARDED
                    AdType.INTERSTITIAL -> PlacementType.VIDEO_INTERSTITIAL
                    AdType.BANNER -> PlacementType.BANNER
                }
            )
        }

        val sdkInstallId = ad?.testUser?.isTestUser

        val experiment = ad?.experiment?.let { experiment ->
            experiment.id?.let { id ->
                experiment.group?.let { group ->
                    ExperimentGroup.values().find { it.name == group }?.let {
                        io.privonor.wave.api.shared.experiment.v1.Experiment(
                            id = id,
                            group = it
                        )
                    }
                }
            }
        }

        val experiments = ad?.experiments
            ?.map {
                io.privonor.wave.api.shared.experiments.v1.Experiment(
                    id = it.id ?: "",
                    group = it.group ?: "",
                    type = it.type ?: ""
                )
            }?.let { Experiments(it) }

        val extra = ad?.extras?.let { extra ->
            val extraValues = mutableMapOf<String, Extra.ExtraValue>()
            extra.forEach { (key, value) ->
                extraValues[key] = Extra.ExtraValue(
                    anyValue = value.anyValue?.let {
                        AnyMessage(it.typeUrl, it.value)
                    },
                    stringValue = value.stringValue,
                    longValue = value.longValue,
                    intValue = value.intValue,
                    floatValue = value.floatValue
                )
            }
            Extra(
                values = extraValues
            )
        }

        val adUnitId = ad?.testUser?.isTestMode

        val wrapper = Wrapper(
            userAgent = wrapperRepository.userAgent,
            version = wrapperRepository.version
        )

        val playbackState = TrackingParameters.PlaybackState(
            isCached = adState?.videoPlaybackState?.cached,
            isPlayed = adState?.videoPlaybackState?.played
        )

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
            sdk_install_id = sdkInstallId,
            experiment = experiment,
            extra = extra,
            ad_unit_id = adUnitId,
            wrapper = wrapper,
            experiments = experiments,
            playback_state = playbackState,
            ad_content_type = contentType
        )
    }
}
