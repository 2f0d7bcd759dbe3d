package io.privonor.wave.dsp.ads

import io.privonor.wave.LogKeys
import io.privonor.wave.Logger2
import io.privonor.wave.ad.AdType

/**
 * Handles fullscreen ad show failures and notifies the application via the appropriate listener
 * callback.
 *
 * When a show failure occurs, this handler invokes the failure callback on the provided
 * [listener], if any.
 *
 * @param adType the type of ad being shown (e.g., interstitial or rewarded).
 * @param adId the identifier of the ad.
 * @param listener the optional listener to receive ad display callbacks.
 */
internal class ShowFailureHandler(
    private val adType: AdType,
    private val adId: String,
    private val listener: PrivonorAdsFullscreenAdListener?,
) : () -> Unit {
    /** Notifies the listener that the ad failed to be displayed. */
    fun notifyShowFailed() {
        // This is logged even when listener is null, so the failure is recorded without any app
        // callback.
        Logger2.analyticsLogger.log(
            category = Logger2.Category.Show,
            callbackType = Logger2.Category.Callback,
            "Calling show failure callback",
            LogKeys.PlacementType to adType.toPlacementType(),
            LogKeys.AdId to adId,
        )

        // Every show failure maps to NotAvailable here, and the call is made directly, not through
        // uiExecutor.
        listener?.onAdDisplayFailed(PrivonorAdsAdDisplayFailureException.NotAvailable())
    }

    /**
     * Lets the handler be passed as a plain () -> Unit callback.
     */
    override fun invoke() = notifyShowFailed()
}
