/*
 * Shows a cached fullscreen ad by id. It looks the ad up and rejects it when it is missing, when
 * the device is offline or when it has expired. Otherwise it subscribes the caller's listener to
 * the event bus under the ad id and launches the ad activity. Each rejection is dispatched on the
 * bus and also reported to the listener directly.
 */
package io.privonor.wave

import android.content.Context
import android.content.Intent
import com.safedk.android.utils.Logger
import io.privonor.wave.AdEvent2.EventType2
import io.privonor.wave.AdFailureEvent.AdFailureReason
import io.privonor.wave.AnalyticsLogger.LogCategory
import io.privonor.wave.dsp.domain.fullscreen.FullscreenAd
import io.privonor.wave.dsp.domain.fullscreen.show.ui.WaveAdViewActivity

class FullscreenAdPresenter(
    private val context: Context,
    private val fullscreenAdsHolder: FullscreenAdCache,
    private val adEventNotifier: AdEventBus2,
    private val connectionInfoProvider: ConnectionInfoProvider,
) {

    /**
     * Turns each bus event for this ad id into the matching listener callback. Reward events are
     * subscribed only when the listener is an AdSourceLoadListener, so the show overload the
     * caller picks decides whether rewards reach it.
     */
    private fun registerAdListeners(ad: FullscreenAd, listener: AdShowListener) {
        adEventNotifier.addImpressionListener(ad.id) {
            AnalyticsLogger.debug(LogCategory.AdState,
                "Calling bidding service impression listener",
                *ad.toLogPairs())
            listener.onAdShown(it)
        }
        adEventNotifier.addTypedAdListener(ad.id, EventType2.DESTROY) {
            AnalyticsLogger.debug(LogCategory.AdState,
                "Calling bidding service close listener",
                *ad.toLogPairs())
            listener.onAdClosed(it)
        }
        adEventNotifier.addShowFailureListener(ad.id) {
            AnalyticsLogger.debug(LogCategory.AdState,
                "Calling bidding service show failure listener",
                *ad.toLogPairs())
            // The failure event is not inspected, so every show failure reaches the listener as
            // ShowFailedError.
            listener.onShowFailed(AdShowException.ShowFailedError)
        }
        adEventNotifier.addClickListener(ad.id) {
            val clickLocation = it.state.clickState?.clickLocation
            // Only clicks whose location is marked as launcher are forwarded. A missing click
            // state or location counts as not launcher, and the click is dropped.
            if (clickLocation?.launcher == true) {
                AnalyticsLogger.debug(LogCategory.AdState,
                    "Calling bidding service click listener",
                    *ad.toLogPairs())
                listener.onAdClicked(it)
            }
        }
        if (listener is AdShowListener.AdSourceLoadListener) {
            adEventNotifier.addUserRewardedListener(ad.id) {
                AnalyticsLogger.debug(LogCategory.AdState,
                    "Calling bidding service reward listener",
                    *ad.toLogPairs())
                listener.onUserRewarded(it)
            }
        }
    }

    private fun showAdInternal(id: String, extra: String?, listener: AdShowListener) {
        val ad = fullscreenAdsHolder.get(id)
        if (ad != null) {
            // Connectivity is checked before expiry, so an offline device reports
            // NoConnectionError even for an expired ad. The ad also stays cached for a later
            // attempt.
            if (!connectionInfoProvider.isConnected(context)) {
                AnalyticsLogger.debug(LogCategory.Show,
                    "Show failed due to no internet connection",
                    *ad.toLogPairs())
                adEventNotifier.dispatchShowFailure(
                    id,
                    AdFailureEvent(id, extra, ad, reason = AdFailureReason.NETWORK_CONNECTION)
                )
                listener.onShowFailed(AdShowException.NoConnectionError)
                return
            }
            if (ad.isExpired()) {
                AnalyticsLogger.error(LogCategory.Show,
                    "Show failed due to ad expiry",
                    *ad.toLogPairs())
                adEventNotifier.dispatchShowFailure(
                    id,
                    AdFailureEvent(id, extra, ad, reason = AdFailureReason.EXPIRY)
                )
                listener.onShowFailed(AdShowException.ExpiredError)
                // Only the expiry path evicts the ad, and it does so after the listener has been
                // told.
                fullscreenAdsHolder.remove(id)
                return
            }
            // Listeners are registered before the activity starts, so events the activity sends
            // for this id already have subscribers.
            registerAdListeners(ad, listener)
            startAdActivity(ad)
        } else {
            AnalyticsLogger.warn(LogCategory.Show,
                "Failed to show ad due to unavailability on DSP side",
                LogContext.Key.AdId to id)
            adEventNotifier.dispatchShowFailure(
                id,
                AdFailureEvent(id, extra, reason = AdFailureReason.AD_NOT_AVAILABLE)
            )
            listener.onShowFailed(AdShowException.UnavailableError)
        }
    }

    /**
     * Both overloads forward unchanged; the static listener type picks the callback contract.
     * Within this path, extra is used only in failure events.
     */
    fun show(id: String, listener: AdShowListener.AdShowCallback, extra: String? = null) {
        showAdInternal(id, extra, listener)
    }

    fun show(id: String, listener: AdShowListener.AdSourceLoadListener, extra: String? = null) {
        showAdInternal(id, extra, listener)
    }

    private fun startAdActivity(ad: FullscreenAd) {
        AnalyticsLogger.debug(LogCategory.Show,
            "Starting ad Activity",
            *ad.toLogPairs())
        // NEW_TASK is required because the context may not be an Activity. The activity receives
        // the ad id and the enum name of the view type as extras.
        startActivityWithLogging(context,Intent(context,
            WaveAdViewActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            putExtra("adId", ad.id)
            putExtra("adViewType", ad.viewType.name)
        });
    }

    companion object {
        // Logs the call for SafeDK before starting the activity; a null intent is ignored.
        @JvmStatic
        fun startActivityWithLogging(context: Context, intent: Intent?) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V")
            if (intent == null) {
                return
            }
            context.startActivity(intent)
        }
    }
}
