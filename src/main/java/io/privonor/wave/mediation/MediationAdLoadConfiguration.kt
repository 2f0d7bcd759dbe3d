package io.privonor.wave.mediation

/** What a mediated network's adapter is given to load one ad: the SSP's extras for it (the ad response, ...). */
sealed class MediationAdLoadConfiguration(val extras: Map<String, Any?>) {
    /**
     * Each subtype fits one adapter kind, and a preloading adapter given another subtype fails the
     * load.
     */
    class Banner(extras: Map<String, Any?>, val width: Int, val height: Int) : MediationAdLoadConfiguration(extras)
    class Interstitial(extras: Map<String, Any?>) : MediationAdLoadConfiguration(extras)
    class VideoRewarded(extras: Map<String, Any?>) : MediationAdLoadConfiguration(extras)
}
