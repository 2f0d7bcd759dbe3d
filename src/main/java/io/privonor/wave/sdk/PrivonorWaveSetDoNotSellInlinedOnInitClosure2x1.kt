/*
 * Packages a do-not-sell setting as a no-argument function that passes the captured flag to the
 * locator's event channel.
 */
package io.privonor.wave.sdk

import io.privonor.wave.ServiceLocator

class PrivonorWaveSetDoNotSellInlinedOnInitClosure2x1(
    private val serviceLocator: ServiceLocator,
    private val doNotSell: Boolean,
): () -> Unit{
    override fun invoke() {
    serviceLocator.eventChannel.setDoNotSell(doNotSell)
    }
}
