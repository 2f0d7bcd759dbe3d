package io.privonor.wave.mediation

/** Hears what happens to a full-screen ad an adapter shows. */
interface MediationAdStateListener {
    interface Interstitial {
        fun onAdShown()
        fun onAdClosed()
        fun onAdClicked()
        fun onAdShowFailed(exception: AdapterAdShowFailureException)
        fun onAdPaused()
        fun onAdResumed()
    }

    /**
     * Rewarded ads report every interstitial event plus the user's reward.
     */
    interface VideoRewarded : Interstitial {
        fun onUserRewarded()
    }
}
