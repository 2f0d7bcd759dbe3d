package io.privonor.wave.mediation.adapter

import android.app.Activity
import io.privonor.wave.mediation.MediationAdLoadConfiguration
import io.privonor.wave.mediation.MediationAdLoadListener

/** An adapter whose full-screen ads are loaded by id ahead of their show, and released after. */
abstract class PreloadingAdAdapter {
    /**
     * Reports whether the ad loaded under this id can be shown now.
     */
    abstract fun isAdAvailable(id: String): Boolean

    abstract fun loadAd(
        id: String,
        config: MediationAdLoadConfiguration,
        activity: Activity? = null,
        listener: MediationAdLoadListener.Preloading
    )

    /**
     * Frees what was loaded under this id, the same id used to load and show it.
     */
    abstract fun release(id: String)
}
