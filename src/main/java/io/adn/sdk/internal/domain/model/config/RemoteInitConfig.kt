/*
 * Holds the remote init flags and the session inactivity timeout in seconds as one immutable
 * value.
 */
package io.adn.sdk.internal.domain.model.config

internal data class RemoteInitConfig(
    val diagnosticEnabled: Boolean,
    val bootTimeEnabled: Boolean,
    val tokenEncryptionEnabled: Boolean,
    val sessionInactivityDurationSeconds: Int,
    val extraInitDebug: String? = null

)
