package io.adn.sdk.internal.data.dto

import kotlinx.serialization.Serializable

/**
 * The `/v1/init` reply: diagnostics enabled, extra boot time, session inactivity seconds,
 * extra init debug data, token encryption enabled.
 */
@Serializable
internal data class RemoteInitConfigResponse(
    val de: Boolean,
    val bte: Boolean,
    val sid: Int,
    val eid: String? = null,
    val tee: Boolean,
)
