/*
 * Runs the callback with ServiceLocator.instance, which is read at invoke time rather than at
 * construction.
 */
package io.privonor.wave.sdk

import io.privonor.wave.ServiceLocator

class PrivonorWaveOnInitClosure(
    private val callback: (ServiceLocator) -> Unit,
): () -> Unit{
    override fun invoke() {
    callback(ServiceLocator.instance)
    }
}
