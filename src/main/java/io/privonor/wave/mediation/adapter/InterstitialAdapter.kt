package io.privonor.wave.mediation.adapter

import android.app.Activity
import io.privonor.wave.mediation.AdapterAdLoadFailureException
import io.privonor.wave.mediation.MediationAdLoadConfiguration
import io.privonor.wave.mediation.MediationAdLoadListener
import io.privonor.wave.mediation.MediationAdStateListener

/** A network's adapter for interstitial ads. */
abstract class InterstitialAdapter : PreloadingAdAdapter() {
    abstract fun loadAd(
        id: String,
        config: MediationAdLoadConfiguration.Interstitial,
        activity: Activity?,
        listener: MediationAdLoadListener.Preloading
    )

    abstract fun showAd(id: String, activity: Activity, listener: MediationAdStateListener.Interstitial)

    /**
     * Lets callers holding only a PreloadingAdAdapter load an ad. A config of another kind fails
     * through the listener instead of throwing.
     */
    final override fun loadAd(
        id: String,
        config: MediationAdLoadConfiguration,
        activity: Activity?,
        listener: MediationAdLoadListener.Preloading
    ) = if (config is MediationAdLoadConfiguration.Interstitial) {
        // The smart cast selects the typed overload, so this does not call itself.
        loadAd(id, config, activity, listener)
    } else {
        listener.onAdLoadFailed(AdapterAdLoadFailureException("Not an interstitial configuration"))
    }
}
