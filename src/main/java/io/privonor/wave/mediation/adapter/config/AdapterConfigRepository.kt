package io.privonor.wave.mediation.adapter.config

import io.privonor.wave.AdsIdentity
import io.privonor.wave.PrivacySnapshot
import io.privonor.wave.SdkConfig
import io.privonor.wave.mediation.AdapterManifest
import io.privonor.wave.mediation.adapter.init.AdapterInitializationConfig

/** The networks to initialize (those whose adapter ships with the app) and each one's configuration. */
class AdapterConfigRepository(
    private val adsIdentity: AdsIdentity,
    private val sdkConfig: SdkConfig,
) {
    /**
     * Networks without an initializer class are left out, so only PRIVONOR is initialized now. The
     * order follows the enum's declaration.
     */
    fun configs(privacy: PrivacySnapshot): List<AdapterInitializationConfig> =
        AdapterManifest.entries.filter { it.initializerClassName != null }.map { manifest ->
            AdapterInitializationConfig(manifest, sdkConfig.hash, sdkConfig.publisherId, privacy)
        }
}
