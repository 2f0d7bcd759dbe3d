/*
 * Immutable diagnostic event record; only name and tags must be given, and the remaining context
 * fields default to null.
 */
package io.adn.sdk.internal.domain.model.analytics

import io.adn.sdk.internal.common.utils.randomUUID
import io.adn.sdk.internal.common.utils.utcNow

internal data class DiagnosticEvent(
    val id: String = randomUUID(),
    val creationDate: String = utcNow(),
    val name: String,
    val sdkSessionId: String? = null,
    val sdkInitDate: String? = null,
    val extraInitDebug: String? = null,
    val adPlacement: String? = null,
    val bidId: String? = null,
    val campaignId: String? = null,
    val tags: Map<String, Any?>,
)
