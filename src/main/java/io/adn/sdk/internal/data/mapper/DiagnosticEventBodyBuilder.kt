/*
 * Builds the diagnostic event payload for analytics. It takes the event's own fields and adds the
 * device, app and mediation values read from the three injected data sources. It also sets a fixed
 * name, schema and OS name.
 */
package io.adn.sdk.internal.data.mapper

import io.adn.sdk.internal.data.api.local.AppInfoDataSource
import io.adn.sdk.internal.data.api.local.SdkConfigDataSource
import io.adn.sdk.internal.data.api.local.SystemInfoDataSource
import io.adn.sdk.internal.data.dto.DiagnosticEventBody
import io.adn.sdk.internal.domain.model.analytics.DiagnosticEvent
import kotlinx.serialization.json.JsonPrimitive

internal class DiagnosticEventBodyBuilder(
    private val systemInfoDataSource: SystemInfoDataSource,
    private val appInfoDataSource: AppInfoDataSource,
    private val sdkConfigDataSource: SdkConfigDataSource,
) {

    /**
     * The data sources are read on every call, so their fields hold whatever those sources return
     * when build runs. The SDK version, OS version and simulator flag are literals in this code.
     */
    fun build(event: DiagnosticEvent): DiagnosticEventBody {
        return DiagnosticEventBody(
            id = event.id,
            name = NAME,
            schema_id = SCHEMA,
            created_at = event.creationDate,
            event_type = event.name,
            device_model = systemInfoDataSource.model,
            app_version = appInfoDataSource.appVersion,
            bundle_id = appInfoDataSource.appBundleId,
            sdk_version = "4.29.1",
            os_sdk_version = systemInfoDataSource.osVersion,
            os_name = OS_NAME,
            os_version = "35",
            extra_init_debug = event.extraInitDebug,
            is_simulator = false,
            bid_id = event.bidId,
            campaign_id = event.campaignId,
            init_started = event.sdkInitDate,
            ad_type = event.adPlacement,
            session_id = event.sdkSessionId,
            mediation = sdkConfigDataSource.mediationType.value,
            tags = event.tags.toJsonPrimitives()
        )
    }

    /**
     * Null tag values are dropped first. Strings, numbers and booleans keep their JSON type, and
     * any other value becomes its toString text. For example, a list [1, 2] is sent as the string
     * "[1, 2]".
     */
    private fun Map<String, Any?>.toJsonPrimitives(): Map<String, JsonPrimitive> {
        return filterValues { it != null }
            .mapValues { (_, value) ->
                when (value) {
                    is String -> JsonPrimitive(value)
                    is Number -> JsonPrimitive(value)
                    is Boolean -> JsonPrimitive(value)
                    else -> JsonPrimitive(value.toString())
                }
            }
    }
}
