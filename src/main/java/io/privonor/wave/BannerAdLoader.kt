/*
 * Builds a banner ad request and sends it to the SSP event service. The mediation provider first
 * hands over per-adapter extras for the ad type. Inside that callback, app, device, user, session
 * and user-agent metadata, consent, wrapper source and version, and per-network extensions are
 * combined into one RequestAdRequest. It goes out as a retried gRPC call whose success and error
 * callbacks both report to the caller's listener. Each request carries a fresh random UUID as its
 * request id.
 */
package io.privonor.wave

import io.privonor.wave.ad.AdType
import io.privonor.wave.api.ext.adapter.meta.v1.MetaRequestAdExt
import io.privonor.wave.api.ext.adapter.mintegral.v1.MintegralRequestAdExt
import io.privonor.wave.api.ext.adapter.mintegral.v1.Orientation
import io.privonor.wave.api.ext.adapter.pangle.v1.NetworkIds
import io.privonor.wave.api.ext.adapter.pangle.v1.PangleRequestAdExt
import io.privonor.wave.api.ext.adapter.vungle.v1.VungleRequestAdExt
import io.privonor.wave.api.shared.wrapper.v1.Wrapper
import io.privonor.wave.api.ssp.service.v1.Banner
import io.privonor.wave.api.ssp.service.v1.BidRequest
import io.privonor.wave.api.ssp.service.v1.Consent
import io.privonor.wave.api.ssp.service.v1.RequestAdExt
import io.privonor.wave.api.ssp.service.v1.RequestAdRequest
import io.privonor.wave.mediation.AdapterManifest
import io.privonor.wave.mediation.MediationAdRequestExtraProvider
import io.privonor.wave.sdk.PrivonorBannerConfig
import java.util.UUID

internal class BannerAdLoader(
    private val sspServiceClient: EventService,
    private val metadataRepository: MetadataRepository,
    private val wrapperRepository: WrapperRepository,
    private val tcfInfoProvider: TcfConsentReader,
    private val mediationRequestExtraProvider: MediationAdRequestExtraProvider,
    private val privacyPreferenceProvider: PrivacyPreferences,
    private val deviceModelProvider: DeviceInfoCollector,
    private val headers: HeadersProvider
) {

    fun requestBanner(placementId: String, adType: AdType, listener: AdListener, config: PrivonorBannerConfig? = null) {
        // The whole request is built inside this callback, so metadata, consent and privacy
        // settings are read when the callback runs, not when requestBanner is called.
        mediationRequestExtraProvider.provide(adType) { adaptersExtra ->
            val bidRequest = BidRequest(
                app = metadataRepository.app,
                device = deviceModelProvider.getDevice(true),
                user = metadataRepository.user,
                regs = if (OmSdkInitializer.isInitialized()) {
                    RegsState.regs()
                } else {
                    null
                },
                banner = config?.let {
                    Banner(
                        it.bannerSize.width,
                        it.bannerSize.height
                    )
                }
            )

            // The TC string is wrapped when present, otherwise an empty Consent is used; in both
            // cases the three privacy flags are then overwritten from the preferences.
            val consent = withPrivacyPreferences(
                tcfInfoProvider.getTcString()?.let { Consent(tc_string = it) } ?: Consent()
            )

            val requestId = UUID.randomUUID().toString()

            // Each network extension is set only when adaptersExtra has an entry for that adapter,
            // so absent networks stay null. The first and second components fill different slots
            // per network: Mintegral and Meta take the first component first, while Vungle and
            // Pangle take the second first.
            val extRequest = RequestAdExt(
                mintegral = adaptersExtra[AdapterManifest.MINTEGRAL]?.let {
                    // Orientation and the version string are fixed here rather than taken from the
                    // config.
                    MintegralRequestAdExt(
                        it.component1(),
                        Orientation.PORTRAIT,
                        "1.8.0",
                        app_key = it.component2()
                    )
                },
                vungle = adaptersExtra[AdapterManifest.VUNGLE]?.let {
                    VungleRequestAdExt(
                        it.component2(),
                        reference_id = it.component1()
                    )
                },
                meta = adaptersExtra[AdapterManifest.META]?.let {
                    MetaRequestAdExt(
                        it.component1(),
                        it.component2()
                    )
                },
                pangle = adaptersExtra[AdapterManifest.PANGLE]?.let {
                    PangleRequestAdExt(
                        NetworkIds(it.component2()),
                        it.component1()
                    )
                }
            )

            val req = RequestAdRequest(
                bid_request = bidRequest,
                sdk = metadataRepository.sdk,
                session = metadataRepository.session,
                ad_unit_id = placementId,
                request_id = requestId,
                ua = metadataRepository.ua,
                consent = consent,
                wrapper = Wrapper(
                    wrapperRepository.source,
                    wrapperRepository.version
                ),
                ext = extRequest
            )

            // Both callbacks wrap the same listener, so the listener hears the outcome once the
            // retried call finishes or fails.
            GrpcCall2
                .create(req, sspServiceClient.newEventCall().withSdkHeaders(headers.getPublisherHeaders()))
                .withRetry()
                .enqueue(AdRequestSuccessCallback(listener), AdRequestErrorCallback(listener))
        }
    }

    /**
     * copy keeps any tc_string already set and replaces only coppa, do-not-sell and user-consent.
     */
    private fun withPrivacyPreferences(consent: Consent): Consent {
        return consent.copy(
            coppa = privacyPreferenceProvider.coppa,
            is_doNotSell = privacyPreferenceProvider.doNotSell,
            has_user_consent = privacyPreferenceProvider.hasUserConsent
        )
    }
}
