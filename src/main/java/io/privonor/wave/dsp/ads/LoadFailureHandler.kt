package io.privonor.wave.dsp.ads

import io.privonor.wave.threading.uiExecutor

/**
 * Handles ad load failures and notifies the application via the corresponding ad listener callback.
 *
 * When a load failure occurs, this class ensures the failure callback is invoked on the UI thread.
 *
 * @param placementId the placement identifier of the ad placement.
 * @param bidId the identifier of the bid associated with the ad load.
 * @param listener the listener that will receive the load failure.
 */
internal class LoadFailureHandler(
    private val placementId: String,
    private val bidId: String,
    private val listener: PrivonorAdsRewardedAdLoadListener,
) : (PrivonorAdsAdLoadFailureException) -> Unit {

    /**
     * Handles the given ad load failure exception by invoking the corresponding load listener callback on the UI thread.
     *
     * @param exception the ad load failure exception to be processed.
     */
    fun handleLoadFailure(exception: PrivonorAdsAdLoadFailureException) {
        // The notifier captures placement, bid, listener and exception, so the listener is called
        // later through uiExecutor and not on the failing thread.
        uiExecutor(
            RewardedLoadFailureNotifier(
                placementId,
                bidId,
                listener,
                exception,
            )
        )
    }

    /**
     * Implementing the function type lets this handler be passed wherever a
     * (PrivonorAdsAdLoadFailureException) -> Unit callback is expected.
     */
    override fun invoke(exception: PrivonorAdsAdLoadFailureException) = handleLoadFailure(exception)
}
