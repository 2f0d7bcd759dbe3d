/*
 * Adapts the wave loader and presenter to the mediation rewarded-video adapter contract. Loading
 * decodes the ad response from the load configuration and hands it to the loader. Showing
 * delegates to the presenter by id, and release removes the ad from the loader. Callbacks from
 * both sides are relayed one to one: event objects are dropped and exceptions are wrapped in the
 * mediation exception types.
 */
package io.privonor.wave

import android.app.Activity
import io.privonor.wave.mediation.AdapterAdLoadFailureException
import io.privonor.wave.mediation.AdapterAdShowFailureException
import io.privonor.wave.mediation.MediationAdLoadConfiguration
import io.privonor.wave.mediation.MediationAdLoadListener
import io.privonor.wave.mediation.MediationAdStateListener
import io.privonor.wave.mediation.adapter.VideoRewardedAdapter

internal class WaveRewardedVideoAdapter(
    private val adLoader: AdLoader,
    private val adPresenter: FullscreenAdPresenter,
) : VideoRewardedAdapter() {

    /**
     * Reports true for any id without consulting the loader or the cache.
     */
    override fun isAdAvailable(id: String): Boolean = true
    override fun loadAd(
        id: String,
        config: MediationAdLoadConfiguration.VideoRewarded,
        activity: Activity?,
        listener: MediationAdLoadListener.Preloading,
    ) {
        val response = config.decodeAdResponse()
        // If the response cannot be decoded from the config, the load fails at once and the loader
        // is never called.
        if (response != null) {
            (adLoader.loadAd(id,
                response,
                object : AdLoadCallback {
                    override fun onAdLoaded() {
                        listener.onAdLoaded()
                    }

                    override fun onAdLoadFailed(exception: AdLoadException) {
                        // A null exception message becomes an empty string, and the original
                        // exception is kept as the cause.
                        listener.onAdLoadFailed(
                            AdapterAdLoadFailureException(exception.message ?: "", exception),
                        )
                    }
                },
            ))
        } else {
            listener.onAdLoadFailed(
                AdapterAdLoadFailureException("Could not read ad response from load config extras"),
            )
        }

    }

    override fun release(id: String) {
        adLoader.removeAd(id)
    }

    override fun showAd(
        id: String, activity: Activity, listener: MediationAdStateListener.VideoRewarded,
    ) {
        // Uses the AdSourceLoadListener overload, so the presenter also subscribes to reward
        // events for this ad.
        adPresenter.show(id, object : AdShowListener.AdSourceLoadListener {
            override fun onAdClosed(event: AdEvent2) {
                listener.onAdClosed()
            }

            override fun onAdClicked(event: AdEvent2) {
                listener.onAdClicked()
            }

            override fun onAdShown(event: AdEvent2) {
                listener.onAdShown()
            }

            override fun onUserRewarded(event: AdEvent2) {
                listener.onUserRewarded()
            }

            override fun onShowFailed(exception: AdShowException) {
                listener.onAdShowFailed(
                    AdapterAdShowFailureException(
                        exception.message ?: "",
                        exception,
                    ),
                )
            }
        })
    }
}
