/*
 * Sends a billing notification (BURL) over a gRPC impression call for every ad event from the
 * dispatcher, and keeps failed ones in shared preferences so they can be sent again later.
 * initialize() starts one retry pass and then registers sendBurl as the primary listener. A failed
 * send is stored as JSON in a single string set. retryPendingBurls reads that set back, re-sends
 * each entry and writes back the ones still under the retry limit. Attempt counts sit in the same
 * preferences, keyed by auction id.
 */
package io.privonor.wave.repo

import android.content.Context
import io.privonor.wave.ConnectionInfoProvider
import io.privonor.wave.EventDispatcher
import io.privonor.wave.GrpcCall2
import io.privonor.wave.HeadersProvider
import io.privonor.wave.ImpressionService
import io.privonor.wave.JsonConverter
import io.privonor.wave.LogKeys
import io.privonor.wave.Logger
import io.privonor.wave.SharedPrefsCache
import io.privonor.wave.TimestampFactory
import io.privonor.wave.TrackingParametersFactory
import io.privonor.wave.WaveEvent
import io.privonor.wave.api.billing_tracker.service.v1.NotifyRequest
import io.privonor.wave.AdapterGeneration as o4
import io.privonor.wave.threading.cpuExecutor
import io.privonor.wave.withSdkHeaders

internal class BillingRepository(
    private val context: Context,
    private val trackingParameterProvider: TrackingParametersFactory,
    private val billingTrackerServiceClient: ImpressionService,
    private val sharedPref: SharedPrefsCache,
    private val waveAdEventNotifier: EventDispatcher,
    private val headers: HeadersProvider,
    private val connectionInfoProvider: ConnectionInfoProvider,
    private val moshi: JsonConverter
) {

    companion object {
        /**
         * One string-set entry holds every pending request as JSON, and loading it also clears it.
         */
        private const val PENDING_BILLING_REQUEST_KEY = "io.privonor.wave.BILLING_REQUEST"
        /**
         * Counts retries only: sendBurl's first failure stores the request without touching its
         * counter, so a request gets up to three further attempts before it is dropped.
         */
        private const val MAX_RETRIES = 3
    }

    /**
     * As a data class, equal request and revenue pairs collapse to one entry in the pending sets.
     */
    @o4
    data class PendingRequestInfo(
        val request: NotifyRequest,
        val adRevenue: Double? = null
    )

    /**
     * Guards initialize so that repeated calls neither rerun the retry pass nor add the listener
     * again.
     */
    private var initialized = false

    fun initialize() {
        if (initialized) {
            return
        }
        initialized = true

        Logger.analytics.debug(
            Logger.LogCategory.Init,
            Logger.LogCategory.BURL,
            "Initializing billing service"
        )

        // The pass is queued on cpuExecutor, so initialize returns without waiting for it.
        retryPendingBurls()

        waveAdEventNotifier.addPrimaryListener {
            sendBurl(it)
        }
    }

    private fun retryPendingBurls() {
        cpuExecutor {
            Logger.analytics.verbose(
                Logger.LogCategory.BURL, "Pending BURLs check triggered"
            )

            // When offline, the stored set is neither read nor cleared, so pending requests wait
            // for a later pass.
            if (connectionInfoProvider.isConnected(context)) {
                val pendingNotifyCalls = loadPendingRequests()

                // retryStates is a set of requests that still need to be retried
                var retryStates = mutableSetOf<PendingRequestInfo>()

                // the retry states are saved once the last pending call has finished
                var remainingCalls = pendingNotifyCalls.size

                // Each enqueue callback calls this once, and at zero the remaining failures are
                // merged back. With no pending requests it never runs, which loses nothing because
                // loadPendingRequests left the stored set empty.
                fun onCallFinished() {
                    if (--remainingCalls == 0) {
                        savePendingRequests(retryStates)
                    }
                }

                for (pendingNotifyCall in pendingNotifyCalls) {
                    val requestId = pendingNotifyCall.request.tracking.auction.id
                    // A missing key reads as 0, meaning this is the request's first retry.
                    val tryCount = sharedPref.getInt(requestId, 0)

                    Logger.analytics.info(
                        Logger.LogCategory.BURL,
                        Logger.LogCategory.Network,
                        "Retrying pending BURL",
                        LogKeys.TryCount to tryCount + 1,
                        LogKeys.AuctionID to requestId
                    )

                    GrpcCall2
                        .create(
                            pendingNotifyCall.request,
                            billingTrackerServiceClient
                                .newImpressionCall()
                                .withSdkHeaders(headers.getSdkHeaders())
                        )
                        .enqueue({
                            Logger.analytics.info(
                                Logger.LogCategory.BURL,
                                Logger.LogCategory.Network,
                                "Successfully sent pending BURL",
                                LogKeys.TryCount to sharedPref.getInt(requestId, 0),
                                LogKeys.AuctionID to requestId
                            )
                            // Success drops the counter so the key does not linger in preferences.
                            sharedPref.removeKeys(requestId)

                            onCallFinished()
                        }) {
                            Logger.analytics.error(
                                Logger.LogCategory.BURL,
                                Logger.LogCategory.Network,
                                "Failed to send pending BURL",
                                it,
                                LogKeys.TryCount to tryCount + 1,
                                LogKeys.AuctionID to requestId
                            )

                            // Example: a failure at tryCount 2 gives 3, which is not below 3, so
                            // the counter is removed and the request is not saved again. At
                            // tryCount 0 or 1 the counter rises and the request goes back into the
                            // set.
                            if (tryCount + 1 < MAX_RETRIES) {
                                sharedPref.putInt(requestId, tryCount + 1)
                                retryStates.add(pendingNotifyCall)
                            } else {
                                sharedPref.removeKeys(requestId)
                            }

                            onCallFinished()
                        }
                }
            }
        }
    }

    private fun sendBurl(it: WaveEvent) {
        val trackingParameters = trackingParameterProvider.createForAd(it)
        val timestampOffsetInSec = TimestampFactory.INSTANCE.timezoneOffsetSeconds()
        val burlRequest = NotifyRequest(
            timestampOffsetInSec,
            trackingParameters,
            it.ad.response.bid_response.billing
        )

        Logger.analytics.info(
            Logger.LogCategory.BURL,
            Logger.LogCategory.Network,
            "Sending BURL request",
            LogKeys.AuctionID to burlRequest.tracking.auction.id,
            "Request" to burlRequest.toString()
        )

        GrpcCall2.create(burlRequest, billingTrackerServiceClient.newImpressionCall().withSdkHeaders(headers.getSdkHeaders()))
            .enqueue({
                Logger.analytics.info(
                    Logger.LogCategory.BURL,
                    Logger.LogCategory.Network,
                    "Successfully sent BURL",
                    LogKeys.AuctionID to burlRequest.tracking.auction.id
                )
            }) { error ->
                Logger.analytics.error(
                    Logger.LogCategory.BURL,
                    Logger.LogCategory.Network,
                    "Failed to send BURL",
                    error,
                    LogKeys.AuctionID to burlRequest.tracking.auction.id
                )

                // Revenue is stored next to the request, but the retry path sends only the
                // request.
                val adRevenue = it.ad.response.price?.raw

                // Merges with what is already stored rather than replacing it.
                savePendingRequests(setOf(PendingRequestInfo(burlRequest, adRevenue)))
            }
    }

    private fun loadPendingRequests(): Set<PendingRequestInfo> {
        val serializedRequests =
            sharedPref.getStringSet(PENDING_BILLING_REQUEST_KEY, emptySet())
        // Removing the key right after reading hands these requests to the caller, and anything it
        // does not save back is gone. Entries that fromJsonOrNull cannot turn into
        // PendingRequestInfo are left out.
        sharedPref.removeKeys(PENDING_BILLING_REQUEST_KEY)

        return serializedRequests.mapNotNull {
            moshi.fromJsonOrNull(PendingRequestInfo::class.java, it) as? PendingRequestInfo
        }.toSet()
    }

    private fun savePendingRequests(notifyCalls: Set<PendingRequestInfo>) {
        // Reading and clearing the current set first keeps requests saved in the meantime by
        // sendBurl or by the retry pass when the merged set is written.
        val pendingRequests = loadPendingRequests().toMutableSet()

        pendingRequests.addAll(notifyCalls)

        val serializedRequests =
            pendingRequests.map { moshi.toJson(PendingRequestInfo::class.java, it) }.toSet()

        sharedPref.putStringSet(
            PENDING_BILLING_REQUEST_KEY,
            serializedRequests
        )
    }
}
