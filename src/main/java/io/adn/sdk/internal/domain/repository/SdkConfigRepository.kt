package io.adn.sdk.internal.domain.repository

import io.adn.sdk.internal.domain.model.config.RemoteInitConfig
import io.adn.sdk.internal.domain.model.config.TcfMode
import io.adn.sdk.publisher.AdnMediationType

/**
 * Repository for managing SDK configuration.
 *
 * Stores and provides access to [RemoteInitConfig].
 */
internal interface SdkConfigRepository {
    /** The current SDK configuration. */
    val initConfig: RemoteInitConfig

    /** The TCF (Transparency & Consent Framework) mode. */
    val tcfMode: TcfMode

    /** Current mediation type. */
    var mediationType: AdnMediationType

    /** Whether ads are muted. */
    var isAdsMuted: Boolean

    /** Whether self-attribution tracking is enabled. */
    val isSelfAttributionTrackingEnabled: Boolean

    /** Whether test mode is enabled. */
    var isTestMode: Boolean

    /** Updates a persistent SDK config parameter. */
    fun setParameter(
        key: String,
        value: Any?,
    )
}
