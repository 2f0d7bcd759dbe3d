package p.haeg.mediation

import com.mibefen.sdk.engine.AdBlockReason

/**
 * Hands the user the reward of a rewarded ad that the SDK closes because it was blocked: on the ad's block the
 * network's own reward listener is found in the ad and told the ad rewarded.
 */
abstract class RewardInterceptorBase<T>(private val params: MediationRewardInterceptorParams<T>) {

    private val blockedListener = AdEventListener<Array<AdBlockReason>>(EventType2.ON_AD_BLOCKED) { onAdBlocked() }

    init {
        // Listening starts at construction and lasts until release.
        params.eventBus.register(blockedListener)
    }

    fun interceptorParams(): MediationRewardInterceptorParams<T> = params

    abstract fun interceptAd(ad: Any)

    abstract fun findRewardListener(ad: Any): T?

    abstract fun notifyRewarded(rewardListener: T?, rewardItem: Unit)

    private fun onAdBlocked() {
        // Nothing is rewarded once the ad has been collected.
        val ad = params.weakRefOfAd.get() ?: return
        interceptAd(ad)
        // The listener given in the params wins; the ad is searched only when there is none.
        notifyRewarded(params.weakRefOfRewardListener?.get() ?: findRewardListener(ad), Unit)
    }

    fun release() {
        params.eventBus.unregister(blockedListener)
        params.clear()
    }
}
