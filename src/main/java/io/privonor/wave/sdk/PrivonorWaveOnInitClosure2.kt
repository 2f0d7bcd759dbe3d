/*
 * Reads ServiceLocator.instance at invoke time and wraps the callback in a lambda for
 * adEventBus.initProvider, so the callback runs only when that lambda is called.
 */
package io.privonor.wave.sdk

import io.privonor.wave.ServiceLocator

class PrivonorWaveOnInitClosure2(
    private val callback: (ServiceLocator) -> Unit,
): () -> Unit{
    override fun invoke() {
    val locator = ServiceLocator.instance
    locator.adEventBus.initProvider { callback(locator) }
    }
}
