/*
 * Holds three nullable flags: do-not-sell, COPPA and user consent.
 */
package io.privonor.wave

data class PrivacySnapshot(
    val doNotSell: Boolean?,
    val coppa: Boolean?,
    val hasUserConsent: Boolean?
)
