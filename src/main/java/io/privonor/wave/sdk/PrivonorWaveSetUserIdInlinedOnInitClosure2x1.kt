/*
 * Packages a user id as a no-argument function that passes it to the locator's banner factory
 * through setUserId.
 */
package io.privonor.wave.sdk

import io.privonor.wave.ServiceLocator

class PrivonorWaveSetUserIdInlinedOnInitClosure2x1(
    private val serviceLocator: ServiceLocator,
    private val userId: String,
): () -> Unit{
    override fun invoke() {
    serviceLocator.bannerFactory.setUserId(userId)
    }
}
