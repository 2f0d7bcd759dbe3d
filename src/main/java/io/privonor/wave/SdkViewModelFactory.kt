/*
 * A saved-state ViewModel factory that builds the fullscreen ad view model for an activity. The ad
 * id is put into the default-args Bundle, so it shows up in the SavedStateHandle given to create.
 * createViewModel reads it back from there and builds the model from the activity's application
 * plus the bid store, mediation target, session info and reward store taken from AdNetworkParams.
 */
package io.privonor.wave

import android.os.Bundle
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel

internal class SdkViewModelFactory(
    private val activity: BaseActivity,
    private val adId: String?
) : AbstractSavedStateViewModelFactory(
    activity,
    Bundle().apply { putString("adId", adId) }
) {

    override fun <T : ViewModel> create(
        key: String,
        modelClass: Class<T>,
        handle: SavedStateHandle
    ): T {
        with(modelClass) {
            // isAssignableFrom accepts FullscreenAdViewModel2 or any supertype of it, and all of
            // them get this model; any other class throws.
            if (isAssignableFrom(FullscreenAdViewModel2::class.java)) {
                return createViewModel(handle) as T
            }
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }

    private fun createViewModel(handle: SavedStateHandle): FullscreenAdViewModel2 {
        val appGraph = AdNetworkParams

        // A null adId given to the constructor is stored in the Bundle as null and fails here with
        // "Missing Ad".
        val adId = handle.get<String>("adId")
            ?: throw IllegalArgumentException("Missing Ad")

        val application = activity.application
        val impressionTracker = appGraph.bidStore

        val mediationTarget = appGraph.mediationTarget
        val sessionInfo = appGraph.sessionInfo
        val rewardStore = appGraph.rewardStore

        return FullscreenAdViewModel2(
            app = application,
            adId = adId,
            adsHolder = impressionTracker,
            adEventNotifier = mediationTarget,
            deviceInfoProvider = sessionInfo,
            mraidPlayerProvider = rewardStore
        )
    }
}
