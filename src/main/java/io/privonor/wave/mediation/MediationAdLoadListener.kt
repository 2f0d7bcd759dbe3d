package io.privonor.wave.mediation

import android.view.View

/** Hears how an adapter's ad load ends. */
interface MediationAdLoadListener {
    /**
     * Both kinds of listener report failure here, including the shared Timeout object.
     */
    fun onAdLoadFailed(exception: AdapterAdLoadFailureException)

    /** A banner: its view is ready, then shown and clicked. */
    interface Banner : MediationAdLoadListener {
        fun onAdLoaded(view: View)
        fun onAdShown()
        fun onAdClicked()
    }

    /** A full-screen ad, loaded ahead of its show. */
    interface Preloading : MediationAdLoadListener {
        fun onAdLoaded()
    }
}
