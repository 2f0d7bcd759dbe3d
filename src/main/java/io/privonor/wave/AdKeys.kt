/*
 * Builds storage key strings by joining parts with underscores; for example, dspAdKey("42") gives
 * PRIVONOR_DSP_AD_42.
 */
package io.privonor.wave

object AdKeys {
    @JvmField
    val instance = AdKeys

    fun dspAdKey(adId: String) = joinKeyParts("PRIVONOR_DSP_AD", adId)

    fun retrievedAdKey(placementId: String) = joinKeyParts(placementId, "RETRIEVED_AD")

    fun sentryHashKey(hash: String) = joinKeyParts("io.privonor.wave.SENTRY_HASH", hash)

    private fun joinKeyParts(vararg keyParts: String): String = keyParts.joinToString("_")
}
