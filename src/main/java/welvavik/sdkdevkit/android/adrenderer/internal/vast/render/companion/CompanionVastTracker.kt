/*
 * Fires companion click and creative-view tracking at most once each, and reports the URLs still
 * unfired for saving.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast.render.companion

import welvavik.sdkdevkit.android.adrenderer.internal.StateSaver
import welvavik.sdkdevkit.android.adrenderer.internal.vast.VastTracker

internal class CompanionVastTracker(
    private var clickTracking: List<String>?,
    private var creativeViewTracking: List<String>?,
    private val vastTracker: VastTracker = VastTracker()
): StateSaver<CompanionVastTrackerState> {

    /**
     * Nulling the list after firing makes later calls do nothing.
     */
    fun trackClick() {
        clickTracking?.let {
            vastTracker.track(it)
            clickTracking = null
        }
    }

    /**
     * Fired once, like the click list, even if display is reported again.
     */
    fun trackCreativeView() {
        creativeViewTracking?.let {
            vastTracker.track(it)
            creativeViewTracking = null
        }
    }

    /**
     * A list that was already fired, or never given, becomes an empty list here.
     */
    override suspend fun saveState(): CompanionVastTrackerState {
        return CompanionVastTrackerState(
            clickTracking = clickTracking.orEmpty(),
            creativeViewTracking = creativeViewTracking.orEmpty()
        )
    }
}
