package io.privonor.wave.mediation.adapter.init

import io.privonor.wave.PrivacySnapshot
import io.privonor.wave.mediation.AdapterManifest

/** What a network's adapter is initialized with: the publisher's ids and the user's privacy choices. */
class AdapterInitializationConfig(
    val manifest: AdapterManifest,
    val sdkHash: String?,
    val publisherId: String?,
    val privacy: PrivacySnapshot,
)
