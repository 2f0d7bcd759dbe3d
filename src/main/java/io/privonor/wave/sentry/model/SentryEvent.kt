package io.privonor.wave.sentry.model

import com.squareup.moshi.Json
import io.privonor.wave.ClientInfo
import io.privonor.wave.LogLevel3
import java.util.UUID

/** A report in Sentry's event format. */
internal class SentryEvent(
    @Json(name = "event_id") val eventId: String,
    val timestamp: Double,
    val level: LogLevel3,
    val platform: String,
    val release: String,
    val environment: String,
    val user: Map<String, String?>,
    val tags: MutableMap<String, String>,
    val contexts: SentryContexts,
    val breadcrumbs: SentryBreadcrumbs,
    val message: SentryMessage,
    val exception: SentryEx?,
) {
    /**
     * The event id is a random UUID without dashes, 32 hex chars. The timestamp is in seconds with
     * a fraction, so 1500 ms becomes 1.5.
     */
    constructor(
        clientInfo: ClientInfo,
        level: LogLevel3,
        timestampMillis: Long,
        breadcrumbs: List<SentryBreadcrumbValue>,
        message: SentryMessage,
        extras: Map<String, Any>?,
        throwable: Throwable?,
    ) : this(
        UUID.randomUUID().toString().replace("-", ""),
        timestampMillis / 1000.0,
        level,
        "java",
        clientInfo.sdkVersion,
        clientInfo.environment,
        mapOf("id" to clientInfo.userId),
        mutableMapOf(),
        SentryContexts(clientInfo, extras?.mapValues { "${it.value}" }),
        SentryBreadcrumbs(breadcrumbs),
        message,
        throwable?.let { SentryEx(it) },
    )

    /**
     * A tag with an existing key overwrites the earlier value.
     */
    fun addTags(tags: Map<String, String>) {
        this.tags.putAll(tags)
    }

    fun exception(): SentryEx? = exception
}
