/*
 * Fires VAST tracking URLs through a VastTracker and remembers which ones are still pending.
 * Impression, close and click lists are cleared after their first send, so each fires at most
 * once. Error URLs stay and can fire again on every call. saveState captures the remaining lists,
 * so a tracker rebuilt from that state will not resend what was already sent.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast.render.ad

import welvavik.sdkdevkit.android.adrenderer.internal.StateSaver
import welvavik.sdkdevkit.android.adrenderer.internal.vast.VastTracker
import welvavik.sdkdevkit.android.adrenderer.internal.vast.model.VastError

internal class AdVastTracker(
    adVastTrackerState: AdVastTrackerState,
    private val vastTracker: VastTracker = VastTracker()
) :
    StateSaver<AdVastTrackerState> {
    private var impressions = adVastTrackerState.impressions
    private var close = adVastTrackerState.close
    /**
     * Never cleared, unlike the other three lists, so repeated errors are each reported.
     */
    private val errors = adVastTrackerState.errors
    private var clicks = adVastTrackerState.clicks

    /**
     * Returns true only when this call sent the impressions. It returns false if they were already
     * sent or the ad had none, because the let block yields Unit, which is non-null, only when the
     * list existed.
     */
    fun trackImpression(): Boolean {
        return impressions?.let {
            vastTracker.track(it)
            impressions = null
        } != null
    }

    fun trackClose() {
        close?.let {
            vastTracker.track(it)
            close = null
        }
    }

    fun trackError(error: VastError? = null) {
        errors?.let { vastTracker.track(it, error) }
    }

    fun trackClick(contentPlayHead: Int? = null, assetUri: String? = null) {
        clicks?.let {
            // Sends no error value, only the optional playhead and asset URI.
            vastTracker.track(it, null, contentPlayHead, assetUri)
            clicks = null
        }
    }

    override suspend fun saveState(): AdVastTrackerState {
        return AdVastTrackerState(impressions, close, errors, clicks)
    }
}
