/*
 * Reads ServiceLocator.instance at invoke time and sets the profile on its banner factory only
 * inside the lambda given to adEventBus.initProvider.
 */
package io.privonor.wave.sdk

import io.privonor.wave.ServiceLocator

class PrivonorWaveSetUserProfileInlinedOnInitClosure2(
    private val profile: PrivonorUserProfile?,
): () -> Unit{
    override fun invoke() {
    val locator = ServiceLocator.instance
    locator.adEventBus.initProvider {
        locator.bannerFactory.setUserProfile(profile)
    }
    }
}
