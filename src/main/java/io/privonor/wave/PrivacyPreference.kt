package io.privonor.wave

internal data class PrivacyPreference(
    val doNotSell: Boolean?,
    val coppa: Boolean?,
    val hasUserConsent: Boolean?
)
