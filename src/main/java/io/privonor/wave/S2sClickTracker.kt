/*
 * Mirrors ad impressions and launcher clicks as server-to-server requests, but only after
 * startTracking registers global listeners on the AdEventBus2. An impression of an S2S-enabled ad
 * that has a view URL sends a ViewRequest, and a qualifying click sends a ClickRequest. Both
 * requests carry per-ad tracking parameters and SDK headers, and both are enqueued asynchronously.
 * Every qualifying click ends in an S2SClickEvent dispatched through dispatchAdLoad, carrying the
 * returned URL only on success. View results are only logged.
 */
package io.privonor.wave

import io.privonor.wave.api.s2s_wrapper.service.v1.ClickRequest
import io.privonor.wave.api.s2s_wrapper.service.v1.ClickResponse
import io.privonor.wave.api.s2s_wrapper.service.v1.ViewRequest
import io.privonor.wave.dsp.domain.TrackingParametersBuilder

internal class S2sClickTracker(
    private val clickServiceClient: ConfigService,
    private val adStateNotifier: AdEventBus2,
    private val dspTrackingParametersProvider: TrackingParametersBuilder,
    private val headers: HeadersProvider,
) {

    fun startTracking() {
        analyticsLogger.debug(LogCategory.Init, LogCategory.S2S, "Initializing S2S wrapper tracking")
        adStateNotifier.addGlobalImpressionListener { event ->
            if (event.ad.isS2sEnabled()) {
                analyticsLogger.trace(LogCategory.S2S, "Triggering Lumora S2S extra impression event", LogKeys.S2SURL to event.ad.s2sViewUrl(), *event.ad.logParams())
                // An impression without a view URL is still traced above, but no request is sent.
                event.ad.s2sViewUrl()?.let { sendView(it, event.ad) }
            }
        }
        adStateNotifier.addGlobalClickListener { event ->
            if (event.ad.isS2sEnabled()) {
                val c = event.state.clickState
                val location = c?.clickLocation
                // Only clicks whose state has a click location flagged as launcher qualify. Any
                // other click is ignored, and no event is dispatched for it.
                if (c != null && location != null && location.launcher) {
                    analyticsLogger.trace(LogCategory.S2S, "Triggering Lumora S2S extra click event", LogKeys.S2SURL to event.ad.s2sClickUrl(), *event.ad.logParams())
                    // When the ad has no click URL, a default S2SClickEvent is dispatched at once,
                    // so listeners still get a click outcome.
                    event.ad.s2sClickUrl()?.let {
                        sendClick(it, event.ad, c.autoClick)
                    } ?: adStateNotifier.dispatchAdLoad(event.ad.adId(), S2SClickEvent())
                }
            }
        }
    }

    /**
     * isAutoClick, including null, is forwarded unchanged into both the request and the success
     * event.
     */
    private fun sendClick(s2sUrl: String, ad: Ad, isAutoClick: Boolean?) {
        GrpcCall2
            .create(
                ClickRequest(
                    s2s_url = s2sUrl,
                    tracking_params = dspTrackingParametersProvider.buildTrackingParameters(ad),
                    is_auto_click = isAutoClick
                ),
                clickServiceClient.newStatusCall().withSdkHeaders(headers.getSdkHeaders())
            ).enqueue(
                { clickResponse ->
                    analyticsLogger.info(
                        LogCategory.S2S,
                        LogCategory.Network,
                        "Successfully sent S2S click event",
                        LogKeys.S2SURL to s2sUrl,
                        *ad.logParams()
                    )
                    // The response is cast to ClickResponse so that the URL it returns can be
                    // passed on in the event.
                    adStateNotifier.dispatchAdLoad(
                        ad.adId(),
                        S2SClickEvent(
                            url = (clickResponse as ClickResponse).url,
                            autoClick = isAutoClick
                        )
                    )
                },
                { throwable ->
                    analyticsLogger.error(
                        LogCategory.S2S,
                        LogCategory.Network,
                        "Failed to send S2S click event",
                        throwable,
                        LogKeys.S2SURL to s2sUrl,
                        *ad.logParams()
                    )
                    // A failed request still dispatches a default S2SClickEvent, the same as the
                    // missing-URL case, so a click never goes unanswered.
                    adStateNotifier.dispatchAdLoad(
                        ad.adId(),
                        S2SClickEvent()
                    )
                }
            )
    }

    private fun sendView(s2sUrl: String, ad: Ad) {
        // Views go through newConfigCall, while clicks use newStatusCall on the same client.
        GrpcCall2
            .create(
                ViewRequest(
                    s2s_url = s2sUrl,
                    tracking_params = dspTrackingParametersProvider.buildTrackingParameters(ad)
                ),
                clickServiceClient.newConfigCall().withSdkHeaders(headers.getSdkHeaders())
            ).enqueue(
                {
                    analyticsLogger.info(
                        LogCategory.S2S,
                        LogCategory.Network,
                        "Successfully sent S2S view event",
                        LogKeys.S2SURL to s2sUrl,
                        *ad.logParams()
                    )
                },
                { throwable ->
                    analyticsLogger.error(
                        LogCategory.S2S,
                        LogCategory.Network,
                        "Failed to send S2S view event",
                        throwable,
                        LogKeys.S2SURL to s2sUrl,
                        *ad.logParams()
                    )
                }
            )
    }
}
