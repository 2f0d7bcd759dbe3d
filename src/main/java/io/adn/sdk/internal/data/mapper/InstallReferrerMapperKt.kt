@file:JvmName("InstallReferrerMapperKt")

package io.adn.sdk.internal.data.mapper

import android.net.Uri
import com.android.installreferrer.api.ReferrerDetails
import io.adn.sdk.internal.domain.model.ad.AttributionSource

private const val ADN_CALLBACK_PARAM_KEY = "adn_cb"
/**
 * The opening bracket is escaped so the pattern matches the literal text [INSTALLED_AT].
 */
private val ADN_CALLBACK_PLACEHOLDER = Regex("\\[INSTALLED_AT]")

/**
 * Convert ADN referrer to domain model representing install attribution source, possible values being [AttributionSource.Adn]
 * or [AttributionSource.ThirdParty]
 */
internal fun mapToInstallReferrerAttributionSource(referrerDetails: ReferrerDetails): AttributionSource {
    // We check [adn_cb] callback query param presence to detect if install campaign come from ADN
    val rawUri = Uri.parse("scheme://referrer?${referrerDetails.installReferrer}")
    // The placeholder scheme and host only let Uri parse the referrer as a query string. The
    // returned value is URL-decoded, and an empty "adn_cb=" returns "" rather than null, so it
    // still counts as ADN.
    val adnCampaignParam = rawUri.getQueryParameter(ADN_CALLBACK_PARAM_KEY)

    return if (adnCampaignParam != null) {
        AttributionSource.Adn(processAdnCallbackUrl(adnCampaignParam, referrerDetails.installBeginTimestampSeconds))
    } else {
        AttributionSource.ThirdParty
    }
}

/**
 * We replace [INSTALLED_AT] placeholder with install begin timestamp in second
 */
private fun processAdnCallbackUrl(callbackUrl: String, installTimestamp: Long): String {
    // Every occurrence is replaced. For example, "x?t=[INSTALLED_AT]" with timestamp 42 becomes
    // "x?t=42".
    return ADN_CALLBACK_PLACEHOLDER.replace(callbackUrl, installTimestamp.toString())
}
