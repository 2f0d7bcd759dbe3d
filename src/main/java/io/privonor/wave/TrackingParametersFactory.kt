/*
 * Assembles TrackingParameters from app, SDK, session and user data in the metadata repository,
 * device data from the collector, and the wrapper's name and version. createForAd fills auction,
 * campaign, placement, experiment and playback fields from an event's ad response.
 * createForPlacement builds a lighter set from optional ids and substitutes empty strings where
 * auction fields need text. Both methods re-read the repositories on every call, whereas
 * defaultParameters is computed once on first access and then reused.
 */
package io.privonor.wave

import io.privonor.wave.api.shared.placement.v1.Placement
import io.privonor.wave.api.shared.placement.v1.PlacementType
import io.privonor.wave.api.shared.tracking_parameters.v1.TrackingParameters
import io.privonor.wave.api.shared.wrapper.v1.Wrapper
import io.privonor.wave.api.third_party.iab.openrtb.v2.BidRequest

internal class TrackingParametersFactory(
    private val metadataRepository: MetadataRepository,
    private val deviceModelProvider: DeviceInfoCollector,
    private val wrapperRepository: WrapperRepository,
) {

    /**
     * Because this is lazy, the metadata and wrapper values captured here reflect the repositories
     * at first access and are not refreshed.
     */
    val defaultParameters: TrackingParameters by lazy {
        // With no ad to describe, all four auction fields are empty strings.
        val auction = TrackingParameters.Auction("", "", "", "")
        // A bare Device() is used here instead of asking deviceModelProvider, unlike both factory
        // methods.
        val device = BidRequest.Device()
        val campaign = TrackingParameters.Campaign()
        // global session data
        val app = metadataRepository.app()
        val sdk = metadataRepository.sdk()
        val session = metadataRepository.session()
        val user = metadataRepository.user()
        val wrapper = Wrapper(wrapperRepository.wrapperName(), wrapperRepository.wrapperVersion())
        TrackingParameters(
            // ad
            auction = auction,
            campaign = campaign,
            device = device,
            // global session data
            sdk = sdk, session = session, app = app, user = user,
            // wrapper
            wrapper = wrapper,
        )
    }

    /**
     * Creates [TrackingParameters] from passed [WaveEvent].
     *
     * @param event [WaveEvent] from which [TrackingParameters] will be created.
     * @param screenSize size of the device screen
     */
    fun createForAd(
        event: WaveEvent,
        screenSize: ScreenSize2? = null
    ): TrackingParameters {
        // Every auction and campaign field is read from the bid response nested in the ad's
        // response. The bidder is recorded by its name.
        val response = event.ad.response
        val auction = TrackingParameters.Auction(
            id = response.bid_response.id,
            bid_id = response.bid_response.bid_id,
            imp_id = response.bid_response.imp_id,
            bidder = response.bid_response.bidder.name,
            exchange_name = response.exchange_name
        )
        val app = metadataRepository.app()
        val sdk = metadataRepository.sdk()
        val session = metadataRepository.session()
        val user = metadataRepository.user()

        // The optional screen size is passed only as screenSizeFallback and is null by default.
        val device = deviceModelProvider.getDevice(screenSizeFallback = screenSize)

        val campaign = TrackingParameters.Campaign(
            id = response.bid_response.cid,
            c_id = response.bid_response.crid,
            language = response.bid_response.language,
            bundle = response.bid_response.bundle
        )

        // playback_state records whether the event's video was cached (isUsable) and whether it
        // was played (started).
        return TrackingParameters(
            // ad
            auction = auction,
            campaign = campaign,
            device = device,

            // global session data
            sdk = sdk,
            session = session,
            app = app,
            user = user,
            // other
            placement = response.placement,
            is_test_user = response.is_test_user,
            experiment = response.experiment,
            experiments = response.experiments,
            extra = response.extra,
            realistic_testing = response.realistic_testing,
            // wrapper
            wrapper = Wrapper(wrapperRepository.wrapperName(), wrapperRepository.wrapperVersion()),
            playback_state = TrackingParameters.PlaybackState(
                isUsable = event.videoCached,
                started = event.videoPlayed
            ),
            type = if (response.usesMraid()) {
                TrackingParameters.AdContentType.MRAID
            } else {
                // Any response for which usesMraid() returns false is labelled VAST. No other
                // content type is chosen here.
                TrackingParameters.AdContentType.VAST
            }
        )
    }

    fun createForPlacement(
        auctionId: String? = null,
        creativeId: String? = null,
        placementId: String? = null,
        placementType: PlacementType? = null,
        bidder: String? = null
    ): TrackingParameters {
        // A missing auctionId or bidder becomes an empty string, and bid_id and imp_id are always
        // empty. For example, createForPlacement(auctionId = "a1") yields id "a1" and bidder "".
        val auction = TrackingParameters.Auction(
            id = auctionId ?: "",
            bid_id = "",
            imp_id = "",
            bidder = bidder ?: ""
        )
        val app = metadataRepository.app()
        val sdk = metadataRepository.sdk()
        val session = metadataRepository.session()
        val user = metadataRepository.user()

        // Unlike createForAd, no screen-size fallback is supplied.
        val device = deviceModelProvider.getDevice()
        val campaign = TrackingParameters.Campaign(
            c_id = creativeId
        )

        return TrackingParameters(
            // ad
            auction = auction,
            campaign = campaign,
            device = device,
            // global session data
            sdk = sdk,
            session = session,
            app = app,
            user = user,
            // other
            placement = placementType?.let {
                // A placement is attached only when placementType is given. A placementId without
                // a type is dropped, and a type without an id gets an empty id.
                Placement(
                    id = placementId ?: "",
                    type = it
                )
            },
            // wrapper
            wrapper = Wrapper(wrapperRepository.wrapperName(), wrapperRepository.wrapperVersion())
        )
    }
}
