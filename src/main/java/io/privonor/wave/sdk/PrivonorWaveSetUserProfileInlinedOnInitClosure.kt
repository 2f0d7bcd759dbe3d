/*
 * Reads ServiceLocator.instance at invoke time and passes the profile, null included, unchanged to
 * its banner factory.
 */
package io.privonor.wave.sdk

import io.privonor.wave.ServiceLocator

class PrivonorWaveSetUserProfileInlinedOnInitClosure(
    private val profile: PrivonorUserProfile?,
): () -> Unit{
    override fun invoke() {
    ServiceLocator.instance.bannerFactory.setUserProfile(profile)
    }
}
