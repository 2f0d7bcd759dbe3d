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

    fun build(event: DiagnosticEvent): DiagnosticEventBody {
        return DiagnosticEventBody(
            id = event.id,
            name = NAME,
            schema = SCHEMA,
            timestamp = event.creationDate,
            message = event.name,
            deviceModel = systemInfoDataSource.model,
            appVersion = appInfoDataSource.appVersion,
            appBundleId = appInfoDataSource.appBundleId,
            sdkVersion = "4.29.1",
            deviceVersion = systemInfoDataSource.osVersion,
            osName = OS_NAME,
            osVersion = "35",
            extraInitDebug = event.extraInitDebug,
            areAdsReady = false,
            bidId = event.bidId,
            campaignId = event.campaignId,
            initDate = event.sdkInitDate,
            adPlacement = event.adPlacement,
            sessionId = event.sdkSessionId,
            mediationType = sdkConfigDataSource.mediationType.value,
            extras = event.tags.toJsonPrimitives()
        )
    }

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
