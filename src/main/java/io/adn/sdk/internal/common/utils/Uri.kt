/*
 * Helpers that parse strings into Android Uri objects and sort them as web, app-store, MRAID,
 * local-file or deeplink links. analyzeUrl combines these checks into a UrlInfo, and any failure
 * yields an all-false result.
 */
package io.adn.sdk.internal.common.utils

import android.net.Uri
import io.adn.sdk.internal.common.model.UrlInfo
import java.net.URLEncoder

private const val PLAY_GOOGLE_COM = "play.google.com"
private const val MARKET_ANDROID_COM = "market.android.com"
private const val BLANK_URL = "about:blank"

val String?.isHttpUrl get() = this?.toUri()?.isHttpUrl == true

val String?.isIntentUrl get() = this?.toUri()?.scheme == "intent"

/**
 * A null receiver and any parse failure both give null, so the String? checks above treat them as
 * "not a match".
 */
fun String?.toUri(): Uri? = try {
    this?.let { url -> Uri.parse(url) }
} catch (t: Throwable) {
    null
}

fun String.urlEncode() = try {
    URLEncoder.encode(this, "UTF-8")
} catch (t: Throwable) {
    ""
}

val String?.isLocalFileUrl: Boolean
    get() = this?.startsWith("file://") == true

val Uri.isMraid: Boolean
    get() = this.scheme == "mraid"

val Uri.isHttpUrl
    get() = "http" == this.scheme || "https" == this.scheme

val Uri.isAppStoreUrl: Boolean
    get() = PLAY_GOOGLE_COM == this.host
            || MARKET_ANDROID_COM == this.host
            || "market" == this.scheme

val Uri.isDeeplinkUrl: Boolean
    get() = this.isAppStoreUrl || !this.isHttpUrl

val Uri.isExternalUrl: Boolean
    get() = this.isHttpUrl || this.isAppStoreUrl

internal fun String?.analyzeUrl(): UrlInfo {
    try {
        // "about:blank" is treated like an empty value: not valid, not web, not a deeplink.
        if (this.isNullOrEmpty() || this == BLANK_URL) return UrlInfo(
            isValid = false,
            isHttp = false,
            isDeeplink = false
        )
        val uri = Uri.parse(this)
        return UrlInfo(
            isValid = !uri.scheme.isNullOrEmpty(),
            isHttp = uri.isHttpUrl,
            isDeeplink = uri.isDeeplinkUrl
        )
    } catch (t: Throwable) {
        return UrlInfo(isValid = false, isHttp = false, isDeeplink = false)
    }
}
