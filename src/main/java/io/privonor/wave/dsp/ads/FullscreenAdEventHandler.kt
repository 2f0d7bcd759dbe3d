package io.privonor.wave.dsp.ads

import io.privonor.wave.AdEvent2
import io.privonor.wave.AdShowException
import io.privonor.wave.AdShowListener
import io.privonor.wave.EventDispatcher
import io.privonor.wave.Logger2
import io.privonor.wave.WaveEvent
import io.privonor.wave.ad.RetrievedAd
import io.privonor.wave.threading.uiExecutor
import io.privonor.wave.toAnalyticsParams

/**
 * Base class that maps [AdShowListener.AdShowCallback] events from the underlying ad
 * implementation to the corresponding fullscreen ad listener ([PrivonorAdsFullscreenAdListener])
 * callbacks.
 *
 * Concrete implementations:
 * - [InterstitialAdNotifier]: Handles interstitial ad specific events.
 * - [RewardedAdNotifier]: Handles rewarded ad specific events, including reward delivery when
 *   implementing [AdShowListener.AdSourceLoadListener].
 *
 * @param retrievedAd the ad instance being shown.
 * @param stateNotifier the notifier for dispatching ad playback state changes.
 * @param listener the listener to receive fullscreen ad callbacks.
 */
internal sealed class FullscreenAdEventHandler(
    protected val retrievedAd: RetrievedAd,
    protected val stateNotifier: EventDispatcher,
    protected open val listener: PrivonorAdsFullscreenAdListener,
) : AdShowListener.AdShowCallback {
    /**
     * Called when the ad has been closed, before the close callback is dispatched.
     */
    abstract fun onShowRequested()

    /** Called when the ad is displayed. Maps to [PrivonorAdsFullscreenAdListener.onAdDisplayed]. */
    override fun onAdShown(event: AdEvent2) {
        // Playback state is dispatched first, on the calling thread and outside the uiExecutor
        // block; the app listener is called only through uiExecutor.
        stateNotifier.dispatchPrimary(toEventData(event))
        uiExecutor {
            Logger2.analyticsLogger.log(
                category = Logger2.Category.AdState,
                callbackType = Logger2.Category.Callback,
                "Calling display callback",
                *retrievedAd.response.toAnalyticsParams(),
            )
            listener.onAdDisplayed()
        }
    }

    /**
     * Called when the user clicks on the ad.
     *
     * Maps to [PrivonorAdsFullscreenAdListener.onAdClicked].
     */
    override fun onAdClicked(event: AdEvent2) {
        // Each event kind has its own dispatch channel: shown uses primary, closed secondary,
        // clicked tertiary and rewarded quaternary.
        stateNotifier.dispatchTertiary(toEventData(event))
        uiExecutor {
            Logger2.analyticsLogger.log(
                category = Logger2.Category.AdState,
                callbackType = Logger2.Category.Callback,
                "Calling click callback",
                *retrievedAd.response.toAnalyticsParams(),
            )
            listener.onAdClicked()
        }
    }

    /**
     * Called when the ad has been closed.
     *
     * Maps to [PrivonorAdsFullscreenAdListener.onAdClosed].
     */
    override fun onAdClosed(event: AdEvent2) {
        // Order matters: state is dispatched and onShowRequested runs on the calling thread, both
        // before the close callback is posted, so subclass cleanup finishes before the app hears
        // of the close.
        stateNotifier.dispatchSecondary(toEventData(event))
        onShowRequested()
        uiExecutor {
            Logger2.analyticsLogger.log(
                category = Logger2.Category.AdState,
                callbackType = Logger2.Category.Callback,
                "Calling close callback",
                *retrievedAd.response.toAnalyticsParams(),
            )
            listener.onAdClosed()
        }
    }

    /**
     * Called when the ad failed to display.
     *
     * Maps to [PrivonorAdsFullscreenAdListener.onAdDisplayFailed] with a corresponding
     * [PrivonorAdsAdDisplayFailureException] derived from the given [AdShowException].
     */
    override fun onShowFailed(exception: AdShowException) {
        // Unlike the other callbacks, a display failure dispatches no playback state, since there
        // is no AdEvent2 to convert.
        uiExecutor {
            Logger2.analyticsLogger.log(
                category = Logger2.Category.AdState,
                callbackType = Logger2.Category.Callback,
                "Calling display failure callback",
                *retrievedAd.response.toAnalyticsParams(),
            )
            listener.onAdDisplayFailed(exception.mapDisplayFailure())
        }
    }

    /**
     * This when has no else branch, so adding an AdShowException case breaks compilation here
     * until that case gets a mapping.
     */
    private fun AdShowException.mapDisplayFailure(): PrivonorAdsAdDisplayFailureException =
        when (this) {
            AdShowException.NoConnectionError -> PrivonorAdsAdDisplayFailureException.ConnectionError()
            AdShowException.ExpiredError -> PrivonorAdsAdDisplayFailureException.AdExpired()
            AdShowException.UnavailableError -> PrivonorAdsAdDisplayFailureException.NotAvailable()
            AdShowException.ShowFailedError -> PrivonorAdsAdDisplayFailureException.ShowError()
        }

    /**
     * Converts an [AdEvent2] to a [WaveEvent], containing ad playback state data.
     *
     * @param event the raw ad event containing playback metadata.
     */
    protected fun toEventData(event: AdEvent2): WaveEvent {
        // Copies the four playback fields from event.state.videoPlaybackState and tags them with
        // the ad this handler was built for.
        return WaveEvent(
            ad = retrievedAd,
            videoPlayed = event.state.videoPlaybackState.played,
            videoDuration = event.state.videoPlaybackState.duration,
            videoCurrentPosition = event.state.videoPlaybackState.currentPosition,
            videoCached = event.state.videoPlaybackState.cached,
        )
    }

    /**
     * Abstract handler for interstitial ad events.
     *
     * @param retrievedAd the ad instance being shown.
     * @param stateNotifier the notifier for dispatching playback state changes.
     * @param listener the interstitial ad listener to receive callbacks.
     */
    abstract class InterstitialAdEventHandler(
        retrievedAd: RetrievedAd,
        stateNotifier: EventDispatcher,
        listener: PrivonorAdsInterstitialAdListener,
    ) : FullscreenAdEventHandler(retrievedAd, stateNotifier, listener)

    /**
     * Abstract handler for rewarded ad events.
     *
     * @param retrievedAd the ad instance being shown.
     * @param stateNotifier the notifier for dispatching playback state changes.
     * @param rewardedListener the rewarded ad listener to receive callbacks.
     */
    abstract class RewardedAdEventHandler(
        retrievedAd: RetrievedAd,
        stateNotifier: EventDispatcher,
        private val rewardedListener: PrivonorAdsRewardedAdListener,
    ) : FullscreenAdEventHandler(retrievedAd, stateNotifier, rewardedListener), AdShowListener.AdSourceLoadListener {
        /** Returns the [PrivonorAdsRewardedAdListener] listener to receive rewarded ad callbacks. */
        override val listener: PrivonorAdsRewardedAdListener
            get() = rewardedListener

        /**
         * Called when the ad has rewarded the user and notifies the listener with the amount and
         * currency of the placement's reward, or 0 and an empty currency when there is none.
         *
         * @param event the ad event triggering the reward.
         */
        override fun onUserRewarded(event: AdEvent2) {
            stateNotifier.dispatchQuaternary(toEventData(event))
            uiExecutor {
                Logger2.analyticsLogger.log(
                    category = Logger2.Category.AdState,
                    callbackType = Logger2.Category.Callback,
                    "Calling reward callback",
                    *retrievedAd.response.toAnalyticsParams(),
                )
                // A placement with no reward still triggers this callback, with amount 0F and an
                // empty currency rather than null.
                listener.onUserRewarded(
                    reward = PrivonorAdsReward(
                        amount = retrievedAd.response.placement.reward?.amount ?: 0F,
                        currency = retrievedAd.response.placement.reward?.currency ?: "",
                    ),
                )
            }
        }
    }
}
