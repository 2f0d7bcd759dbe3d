/*
 * Wraps one rewarded-ad load failure as a no-argument function, so it can be stored and run later,
 * for example through an executor. Running it logs the failure at debug level and passes the
 * stored exception to the load listener.
 */
package io.privonor.wave.dsp.ads

import io.privonor.wave.Logger3
import io.privonor.wave.Logger3.LogCategory
import io.privonor.wave.TrackingKey
import io.privonor.wave.ad.AdType

internal class RewardedLoadFailureNotifier(
    private val adToken: String,
    private val placementId: String,
    private val listener: PrivonorAdsRewardedAdLoadListener,
    private val failure: PrivonorAdsAdLoadFailureException
) : () -> Unit {
    override fun invoke() {
        Logger3.debug(
            LogCategory.Callback,
            LogCategory.Load,
            "Calling load failure listener",
            TrackingKey.PlacementType to AdType.VIDEO_REWARDED.toPlacementType(),
            TrackingKey.AdToken to adToken,
            TrackingKey.PlacementID to placementId
        )
        listener.onAdLoadFailed(failure)
    }
}
