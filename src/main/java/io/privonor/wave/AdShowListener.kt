package io.privonor.wave

/** Hears a full-screen ad of the Privonor DSP while it is shown. */
interface AdShowListener {
    fun onAdShown(event: AdEvent2)
    fun onAdClosed(event: AdEvent2)
    fun onAdClicked(event: AdEvent2)
    /**
     * Unlike the other callbacks, this one gets the reason and no AdEvent2.
     */
    fun onShowFailed(exception: AdShowException)

    /** An interstitial's listener. */
    interface AdShowCallback : AdShowListener

    /** A rewarded ad's listener, which also hears the reward. */
    interface AdSourceLoadListener : AdShowCallback {
        /**
         * Only the rewarded listener hears this callback.
         */
        fun onUserRewarded(event: AdEvent2)
    }
}
