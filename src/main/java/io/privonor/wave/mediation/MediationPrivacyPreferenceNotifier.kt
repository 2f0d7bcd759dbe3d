package io.privonor.wave.mediation

import io.privonor.wave.PrivacyPreferences
import io.privonor.wave.PrivacySnapshot

/** Hands the user's privacy choices to the mediated networks: now, and whenever they change. */
class MediationPrivacyPreferenceNotifier(private val preferences: PrivacyPreferences) {

    /**
     * This is a copy built now, so later changes reach the networks only through addListener.
     */
    fun current(): PrivacySnapshot = PrivacySnapshot(
        doNotSell = preferences.doNotSell,
        coppa = preferences.coppa,
        hasUserConsent = preferences.hasUserConsent
    )

    fun addListener(listener: (PrivacySnapshot) -> Unit) = preferences.addListener(listener)
}
