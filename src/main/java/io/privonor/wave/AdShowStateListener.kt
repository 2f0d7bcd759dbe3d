package io.privonor.wave

import io.privonor.wave.ad.RetrievedAd
import io.privonor.wave.mediation.AdapterAdShowFailureException
import io.privonor.wave.mediation.MediationAdStateListener
import io.privonor.wave.sdk.PrivonorAdShowListener
import io.privonor.wave.sdk.PrivonorRewardedAdShowListener
import io.privonor.wave.threading.uiExecutor

/**
 * Abstract class defining common logic for interstitial and rewarded ad show state listeners.
 *
 * @param ad The retrieved ad to be shown to the user.
 * @param stateNotifier The dispatcher to update one of the [WaveEvent]s.
 * @param listener The Privonor ad show listener to communicate with the app.
 */
internal abstract class AdShowStateListener private constructor(

    protected val ad: RetrievedAd,

    // Dispatch methods of EventDispatcher used here:
    // dispatchPrimary:    ad shown
    // dispatchSecondary:  ad closed
    // dispatchTertiary:   ad clicked
    // dispatchQuaternary: user rewarded
    protected val stateNotifier: EventDispatcher,

    /**
     * Declared open in order to be overriden with covariant types. See [RewardedAdShow].
     */
    protected open val listener: PrivonorAdShowListener?

) : MediationAdStateListener.Interstitial {

    /**
     * Failures reach only the app listener; no WaveEvent is dispatched, so dispatcher observers
     * never learn of them.
     */
    override fun onAdShowFailed(exception: AdapterAdShowFailureException) {
        uiExecutor {
            listener?.onError(exception)
        }
    }

    /**
     * The shown event is dispatched on the calling thread, so it always precedes the app's onShow,
     * which waits for the UI executor.
     */
    override fun onAdShown() {
        this.stateNotifier.dispatchPrimary(WaveEvent(ad))

        uiExecutor {
            listener?.onShow()
        }
    }

    /**
     * Clicks are only dispatched as an event; the app listener gets no callback for them.
     */
    override fun onAdClicked() {
        this.stateNotifier.dispatchTertiary(WaveEvent(ad))
    }

    /**
     * Order matters: the closed event is dispatched and finish() runs synchronously, both before
     * onClose is even queued for the app.
     */
    override fun onAdClosed() {
        this.stateNotifier.dispatchSecondary(WaveEvent(ad))
        finish()

        uiExecutor {
            listener?.onClose()
        }
    }

    /**
     * Called when the ad has been closed, before the listener is notified.
     */
    abstract fun finish()

    /**
     * Pause and resume produce neither an event nor a listener callback.
     */
    @Suppress("EmptyFunctionBlock")
    override fun onAdPaused() = Unit

    @Suppress("EmptyFunctionBlock")
    override fun onAdResumed() = Unit

    /**
     * Abstract class implementing the state listener logic for common interstitial ads.
     *
     * @param ad The retrieved ad.
     * @param stateNotifier The dispatcher to update one of the [WaveEvent]s.
     * @param listener The Privonor ad show listener to communicate with the app.
     */
    internal abstract class PlainAdShow(
        ad: RetrievedAd,
        stateNotifier: EventDispatcher,
        listener: PrivonorAdShowListener?
    ) : AdShowStateListener(ad, stateNotifier, listener)


    /**
     * Abstract class implementing the state listener logic for rewarded ads.
     *
     * @param ad The retrieved ad.
     * @param stateNotifier The dispatcher to update one of the [WaveEvent]s.
     * @param listener The Privonor ad show listener to communicate with the app.
     */
    internal abstract class RewardedAdShow(
        ad: RetrievedAd,
        stateNotifier: EventDispatcher,
        override val listener: PrivonorRewardedAdShowListener?,
    ) : AdShowStateListener(ad, stateNotifier, listener), MediationAdStateListener.VideoRewarded {

        /**
         * With a null listener the reward event is still dispatched; only the app callback is
         * skipped.
         */
        override fun onUserRewarded() {
            this.stateNotifier.dispatchQuaternary(WaveEvent(ad))

            uiExecutor {
                // A placement without a reward reports 0f instead of failing.
                listener?.onAdRewarded(ad.response.placement.reward?.amount ?: 0f)
            }
        }
    }
}
