/*
 * Packages a wrapper name and version as a no-argument function that passes both, in that order,
 * to the locator's reward settings through setWrapper.
 */
package io.privonor.wave.sdk

import io.privonor.wave.ServiceLocator

class PrivonorWaveUpdateWrapperInlinedOnInitClosure2x1(
    private val serviceLocator: ServiceLocator,
    private val wrapperName: String,
    private val wrapperVersion: String,
): () -> Unit{
    override fun invoke() {
    serviceLocator.rewardSettings.setWrapper(wrapperName, wrapperVersion)
    }
}
