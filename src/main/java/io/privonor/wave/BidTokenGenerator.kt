/*
 * Builds a bid token from app, device, user, SDK, session, wrapper and consent data. The data is
 * put into an ad request, serialized with encode, gzip-compressed and then Base64-encoded.
 * generateBidToken does this on the caller's thread and hands the result to the listener. A
 * timestamp is taken after each stage and logged with the token, so the cost of building,
 * serializing and compressing the payload can be compared.
 */
package io.privonor.wave

import android.util.Base64
import io.privonor.wave.api.shared.wrapper.v1.Wrapper
import io.privonor.wave.api.ssp.service.v1.BidRequest
import io.privonor.wave.api.ssp.service.v1.Consent
import io.privonor.wave.api.ssp.service.v1.RequestAdRequest
import io.privonor.wave.dsp.ads.BiddingTokenListener
import java.io.ByteArrayOutputStream
import java.util.UUID
import java.util.zip.GZIPOutputStream

internal class BidTokenGenerator(
    private val metadataRepository: MetadataRepository,
    private val wrapperRepository: WrapperRepository,
    private val tcfInfoProvider: TcfConsentReader,
    private val privonorAdsPrivacyPreferenceProvider: PrivacyPreferences,
    private val deviceModelProvider: DeviceInfoCollector
) {
    /**
     * The listener is notified on failure too. Callers that wait for onTokenReady are not left
     * hanging when building, encoding or compressing throws.
     */
    fun generateBidToken(listener: BiddingTokenListener) {
        val creationStartTime = Clock.DefaultSessionConfig.now()
        // These stay null if an exception happens before their stage. The failure log then shows
        // how far generation got.
        var payloadCreationTime: Long? = null
        var serializationTime: Long? = null
        var compressionTime: Long? = null

        Logger.instance.debug(
            category = LogCategory.BidToken,
            message = "Generating a new token",
            "CreationStartTime" to creationStartTime,
        )

        try {
            val bidRequest = BidRequest(
                app = metadataRepository.app,
                device = deviceModelProvider.getDevice(),
                user = metadataRepository.user
            )

            val requestAdRequest = RequestAdRequest(
                bid_request = bidRequest,
                sdk = metadataRepository.sdk,
                session = metadataRepository.session,
                ad_unit_id = "",
                request_id = UUID.randomUUID().toString(),
                ua = metadataRepository.ua,
                wrapper = Wrapper(
                    name = wrapperRepository.source,
                    version = wrapperRepository.version
                ),
                consent = Consent(
                    tc_string = tcfInfoProvider.getTcString(),
                    coppa = privonorAdsPrivacyPreferenceProvider.coppa,
                    is_doNotSell = privonorAdsPrivacyPreferenceProvider.doNotSell,
                    has_user_consent = privonorAdsPrivacyPreferenceProvider.hasUserConsent
                ),
                timestamp = TimestampFactory.INSTANCE.createTimestamp(creationStartTime)
            )

            payloadCreationTime = Clock.DefaultSessionConfig.now()

            val bytes = requestAdRequest.encode()

            serializationTime = Clock.DefaultSessionConfig.now()

            var encodedBidToken: String
            // The inner use block must close the GZIPOutputStream before toByteArray is read.
            // Closing writes the remaining compressed data and the gzip trailer; without it the
            // bytes would be truncated.
            ByteArrayOutputStream().use { bos ->
                GZIPOutputStream(bos).use { zos ->
                    zos.write(bytes)
                }
                val gzippedBytes = bos.toByteArray()
                // This is recorded before Base64 encoding, so CompressionTime covers only the gzip
                // step.
                compressionTime = Clock.DefaultSessionConfig.now()
                // URL-safe Base64 on a single line
                encodedBidToken =
                    Base64.encodeToString(gzippedBytes, Base64.NO_WRAP or Base64.URL_SAFE)
            }


            // The log carries the full request and the token, and each stage time is an absolute
            // clock value. TotalTime is the only duration computed here, taken as now minus
            // creationStartTime.
            Logger.instance.log(
                category = LogCategory.BidToken,
                sinkCategory = LogCategory.Callback,
                message = "Successfully generated a bid token",
                "AdRequest" to requestAdRequest,
                TrackingKey.BidToken to encodedBidToken,
                "CreationStartTime" to creationStartTime,
                "PayloadCreationTime" to (payloadCreationTime),
                "SerializationTime" to (serializationTime),
                "CompressionTime" to (compressionTime),
                TrackingKey.TotalTime to (Clock.DefaultSessionConfig.now() - creationStartTime)
            )

            listener.onTokenReady(encodedBidToken)
        } catch (e: Exception) {
            Logger.instance.log(
                category = LogCategory.BidToken,
                sinkCategory = LogCategory.Callback,
                message = "Failed to generate bid token",
                throwable = e,
                "CreationStartTime" to creationStartTime,
                "PayloadCreationTime" to (payloadCreationTime),
                "SerializationTime" to serializationTime,
                "CompressionTime" to compressionTime,
                TrackingKey.TotalTime to (Clock.DefaultSessionConfig.now() - creationStartTime),
            )

            listener.onTokenReady("")
        }
    }

    companion object {

    }
}
