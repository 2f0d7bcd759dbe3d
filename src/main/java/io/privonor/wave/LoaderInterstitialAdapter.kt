/*
 * Adapts the mediation InterstitialAdapter contract to AdLoader and FullscreenAdPresenter. A load
 * decodes the ad response from the mediation config and passes it to AdLoader. A show is delegated
 * to the presenter, and the nested classes translate loader and presenter callbacks into mediation
 * listener calls.
 */
package io.privonor.wave

import android.app.Activity
import io.privonor.wave.mediation.AdapterAdLoadFailureException
import io.privonor.wave.mediation.AdapterAdShowFailureException
import io.privonor.wave.mediation.MediationAdLoadConfiguration
import io.privonor.wave.mediation.MediationAdLoadListener
import io.privonor.wave.mediation.MediationAdStateListener
import io.privonor.wave.mediation.adapter.InterstitialAdapter

internal class LoaderInterstitialAdapter(
    private val adLoader: AdLoader,
    private val adPresenter: FullscreenAdPresenter
) : InterstitialAdapter() {

    /**
     * Returns true for any id, whether or not a load has finished.
     */
    override fun isAdAvailable(id: String) = true

    override fun loadAd(
        id: String,
        config: MediationAdLoadConfiguration.Interstitial,
        activity: Activity?,
        listener: MediationAdLoadListener.Preloading
    ) {
        // A null result means the config carried no readable ad response, so the load fails
        // without calling AdLoader.
        val data = config.decodeAdResponse()
        if (data != null) {
            adLoader.loadAd(id, data, AdLoadCallbackAdapter(listener))
        } else {
            listener.onAdLoadFailed(
                AdapterAdLoadFailureException("Could not read ad response from load config extras")
            )
        }
    }

    /**
     * Release only removes the ad from the loader.
     */
    override fun release(id: String) {
        adLoader.removeAd(id)
    }

    /**
     * The activity argument is not passed on; the presenter receives only the id and the callback.
     */
    override fun showAd(id: String, activity: Activity, listener: MediationAdStateListener.Interstitial) {
        adPresenter.show(id, AdShowCallbackAdapter(listener))
    }

    /**
     * Wraps loader failures in AdapterAdLoadFailureException and keeps the original as the cause.
     */
    private class AdLoadCallbackAdapter(private val listener: MediationAdLoadListener.Preloading) : AdLoadCallback {
        override fun onAdLoadFailed(exception: AdLoadException) {
            // A null message becomes an empty string, because the mediation exception needs a
            // non-null message.
            listener.onAdLoadFailed(AdapterAdLoadFailureException(exception.message ?: "", exception))
        }

        override fun onAdLoaded() = listener.onAdLoaded()
    }

    /**
     * Maps each show callback directly to the matching mediation listener method.
     */
    private class AdShowCallbackAdapter(private val listener: MediationAdStateListener.Interstitial): AdShowListener.AdShowCallback {
        override fun onAdClosed(event: AdEvent2) = listener.onAdClosed()

        override fun onAdClicked(event: AdEvent2) = listener.onAdClicked()

        override fun onAdShown(event: AdEvent2) = listener.onAdShown()

        /**
         * Like the load path, a missing message becomes an empty string and the original exception
         * is kept as the cause.
         */
        override fun onShowFailed(exception: AdShowException) {
            listener.onAdShowFailed(AdapterAdShowFailureException(exception.message ?: "", exception))
        }

    }
}
