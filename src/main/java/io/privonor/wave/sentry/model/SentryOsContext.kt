package io.privonor.wave.sentry.model

import android.os.Build
import io.privonor.wave.ClientInfo

/** Sentry's `os` context. */
internal data class SentryOsContext(
    val name: String,
    val version: String?,
    val rooted: Boolean?,
) {
    /**
     * The version is the device's Android release string.
     */
    constructor(dataProvider: ClientInfo) : this("Android", Build.VERSION.RELEASE, dataProvider.isRooted)
}
