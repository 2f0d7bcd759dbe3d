/*
 * Delivers rewards for IronSource rewarded video. findRewardListener searches the ad object by
 * reflection for a RewardedVideoSmashListener, to a depth taken from the interceptor config.
 * notifyRewarded calls that listener's reward callback. create returns null when the listener
 * class is not on the classpath, so an instance exists only alongside the SDK.
 */
package p.haeg.mediation

import com.ironsource.mediationsdk.sdk.RewardedVideoSmashListener

class RewardedInterceptor(
    mediationRewardInterceptorParams: MediationRewardInterceptorParams<RewardedVideoSmashListener>,
) : RewardInterceptorBase<RewardedVideoSmashListener>(mediationRewardInterceptorParams) {

    override fun interceptAd(ad: Any) {
        onAdIntercepted(ad)
    }

    // Nothing to prepare for this network before the reward is delivered
    fun onAdIntercepted(ad: Any) {}

    override fun findRewardListener(ad: Any): RewardedVideoSmashListener? {
        return ReflectionUtils2.findObject(
            AdDataSource.UNCACHEABLE,
            RewardedVideoSmashListener::class.java,
            ad,
            interceptorParams().config.fieldDepth()
        )
    }

    /**
     * With no listener found, no reward callback fires. rewardItem carries nothing for this
     * network.
     */
    override fun notifyRewarded(rewardListener: RewardedVideoSmashListener?, rewardItem: Unit) {
        rewardListener?.onRewardedVideoAdRewarded()
    }

    companion object {
        fun create(
            mediationRewardInterceptorParams: MediationRewardInterceptorParams<RewardedVideoSmashListener>,
        ): RewardedInterceptor? {
            // The class check keeps RewardedVideoSmashListener from being loaded when IronSource
            // is absent.
            return if (ClassUtils.isClassAvailable("com.ironsource.mediationsdk.sdk.RewardedVideoSmashListener")) {
                RewardedInterceptor(mediationRewardInterceptorParams)
            } else null
        }
    }
}
