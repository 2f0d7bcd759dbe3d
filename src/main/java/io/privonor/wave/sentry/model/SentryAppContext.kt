package io.privonor.wave.sentry.model

import com.squareup.moshi.Json
import io.privonor.wave.ClientInfo

/** Sentry's `app` context. */
internal data class SentryAppContext(
    @Json(name = "app_identifier") val appIdentifier: String,
    @Json(name = "app_name") val appName: String,
    @Json(name = "app_version") val appVersion: String?,
    @Json(name = "build_type") val buildType: String,
) {
    /**
     * The package name goes to app_identifier and the build variant to build_type.
     */
    constructor(dataProvider: ClientInfo) : this(
        dataProvider.packageName,
        dataProvider.appName,
        dataProvider.appVersion,
        dataProvider.buildVariant,
    )
}
