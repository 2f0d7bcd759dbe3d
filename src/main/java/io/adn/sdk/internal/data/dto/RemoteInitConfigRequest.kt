/*
 * Models the remote init-config request as two variants sharing six base fields. WithoutConsent
 * carries only app, SDK, platform and privacy flags, while WithConsent adds nullable device and
 * advertising identifiers.
 */
package io.adn.sdk.internal.data.dto

internal sealed interface RemoteInitConfigRequest {

    val appBundleId: String
    val sdkVersion: String
    val appVersion: String
    val platform: String
    val gdprConsent: Boolean
    val doNotSell: Boolean

    data class WithoutConsent(
        override val appBundleId: String,
        override val sdkVersion: String,
        override val appVersion: String,
        override val platform: String,
        override val gdprConsent: Boolean,
        override val doNotSell: Boolean
    ) : RemoteInitConfigRequest

    /**
     * Each of the five extra fields may be null, and serialization omits null ones instead of
     * writing JSON null.
     */
    data class WithConsent(
        override val appBundleId: String,
        override val sdkVersion: String,
        override val appVersion: String,
        override val platform: String,
        override val gdprConsent: Boolean,
        override val doNotSell: Boolean,
        val osVersion: String?,
        val deviceManufacturer: String?,
        val deviceModel: String?,
        val gaid: String?,
        val appSetId: String?
    ) : RemoteInitConfigRequest
}
