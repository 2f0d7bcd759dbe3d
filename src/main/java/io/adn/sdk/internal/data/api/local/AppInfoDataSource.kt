/*
 * Reads the host app's package name and version name once, at construction.
 */
package io.adn.sdk.internal.data.api.local

import android.content.Context

internal class AppInfoDataSource(val context: Context) {
    val appVersion: String

    val appBundleId: String

    init {
        appVersion = runCatching {
            // A null versionName and a lookup failure both fall back to "".
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        }.getOrDefault("")
        appBundleId = context.packageName
    }
}
