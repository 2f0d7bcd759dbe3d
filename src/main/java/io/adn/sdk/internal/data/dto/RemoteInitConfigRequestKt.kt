/*
 * Turns either request variant into a flat JsonObject with snake_case keys. The when needs no else
 * branch because the interface is sealed.
 */
@file:JvmName("RemoteInitConfigRequestKt")

package io.adn.sdk.internal.data.dto

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

internal fun RemoteInitConfigRequest.toJsonObject(): JsonObject = when (this) {
    is RemoteInitConfigRequest.WithoutConsent -> buildJsonObject {
        put("app_bundle_id", appBundleId)
        put("sdk_version", sdkVersion)
        put("app_version", appVersion)
        put("platform", platform)
        // Written as a JSON boolean, independent of which variant was chosen.
        put("gdpr_consent", gdprConsent)
        put("do_not_sell", doNotSell)
    }

    is RemoteInitConfigRequest.WithConsent -> buildJsonObject {
        // These six base keys duplicate the other branch, so a new shared field must be added to
        // both.
        put("app_bundle_id", appBundleId)
        put("sdk_version", sdkVersion)
        put("app_version", appVersion)
        put("platform", platform)
        put("gdpr_consent", gdprConsent)
        put("do_not_sell", doNotSell)
        // Optional device fields are only sent when present
        osVersion?.let { put("os_version", it) }
        deviceManufacturer?.let { put("device_manufacturer", it) }
        deviceModel?.let { put("device_model", it) }
        gaid?.let { put("gaid", it) }
        appSetId?.let { put("app_set_id", it) }
    }
}
