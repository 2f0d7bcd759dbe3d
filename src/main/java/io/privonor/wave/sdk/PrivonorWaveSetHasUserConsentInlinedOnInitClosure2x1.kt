/*
 * Packages a user-consent setting as a no-argument function that passes the captured flag to the
 * locator's event channel.
 */
package io.privonor.wave.sdk

import io.privonor.wave.ServiceLocator

class PrivonorWaveSetHasUserConsentInlinedOnInitClosure2x1(
    private val serviceLocator: ServiceLocator,
    private val hasUserConsent: Boolean,
): () -> Unit{
    override fun invoke() {
    serviceLocator.eventChannel.setHasUserConsent(hasUserConsent)
    }
}
