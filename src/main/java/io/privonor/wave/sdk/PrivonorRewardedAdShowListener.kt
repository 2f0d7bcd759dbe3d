package io.privonor.wave.sdk

/** Hears a shown rewarded ad, and the reward the user earned with it. */
interface PrivonorRewardedAdShowListener : PrivonorAdShowListener {
    /**
     * The amount is the reward earned, and show events come from the parent interface.
     */
    fun onAdRewarded(amount: Float)
}
