/*
 * Holds in-memory SDK settings: test and mute flags, mediation type, parameters forwarded into
 * SdkParameters, and the active RemoteInitConfig. Nothing here is persisted. The init config is
 * replaced whole through setRemoteInitConfig, and isDiagnosticEnabled reads from whichever config
 * is current.
 */
package io.adn.sdk.internal.data.api.local

import io.adn.sdk.internal.common.utils.asIntOrNull
import io.adn.sdk.internal.domain.model.config.RemoteInitConfig
import io.adn.sdk.internal.domain.model.config.SdkParameters
import io.adn.sdk.internal.domain.model.config.TcfMode
import io.adn.sdk.publisher.AdnMediationType
import kotlin.random.Random

internal class SdkConfigDataSource(
    private val sdkParameters: SdkParameters = SdkParameters()
) {
    var isTestMode: Boolean = false
    var isAdsMuted: Boolean = false
    var mediationType: AdnMediationType = AdnMediationType.NONE

    // By default diagnostics are enabled only for a small random sample.
    var initConfig: RemoteInitConfig = RemoteInitConfig(
        diagnosticEnabled = Random.nextInt(100) <= 5,
        bootTimeEnabled = true,
        tokenEncryptionEnabled = true,
        sessionInactivityDurationSeconds = 300
    )
        /**
         * Only setRemoteInitConfig can replace this. In the default, Random.nextInt(100) yields 0
         * to 99, and values 0 through 5 enable diagnostics, so about 6 in 100 instances have them
         * on.
         */
        private set

    fun setSdkParameter(key: String, value: Any) {
        // Unknown keys, and values of the wrong type, are ignored without error.
        when (key) {
            "enable_self_attribution_tracking" -> {
                if (value is Boolean) sdkParameters.isSelfAttributionTrackingEnabled = value
            }
            "tcf_mode" -> {
                value.asIntOrNull()?.let { sdkParameters.tcfMode = TcfMode.Companion.from(it) }
            }
        }
    }

    fun isSelfAttributionTrackingEnabled(): Boolean {
        return sdkParameters.isSelfAttributionTrackingEnabled
    }

    fun getTcfMode(): TcfMode {
        return sdkParameters.tcfMode
    }

    val isDiagnosticEnabled: Boolean
        get() = initConfig.diagnosticEnabled

    fun setRemoteInitConfig(config: RemoteInitConfig) {
        initConfig = config
    }

}
