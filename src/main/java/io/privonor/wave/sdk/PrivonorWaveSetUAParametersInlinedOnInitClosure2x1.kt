/*
 * Packages user acquisition parameters as a no-argument function that hands them to the locator's
 * adapter chain through setUaParameters.
 */
package io.privonor.wave.sdk

import io.privonor.wave.ServiceLocator

class PrivonorWaveSetUAParametersInlinedOnInitClosure2x1(
    private val serviceLocator: ServiceLocator,
    private val parameters: UserAcquisitionParameters,
): () -> Unit{
    override fun invoke() {
    serviceLocator.adapterChain.setUaParameters(parameters)
    }
}
