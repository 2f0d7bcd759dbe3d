/*
 * Keeps the latest PrivacyInfo in memory and reads IAB TCF and GPP strings from the CMP
 * preferences.
 */
package io.adn.sdk.internal.data.api.local

import io.adn.sdk.internal.domain.model.privacy.PrivacyInfo

private const val PREF_KEY_TCF_PURPOSE_CONSENTS = "IABTCF_PurposeConsents"

private const val PREF_KEY_GPP_STRING = "IABGPP_HDR_GppString"

internal class PrivacyDataSource(private val sharedPreferences: SharedPreferencesDataSource) {

    private var cached: PrivacyInfo = PrivacyInfo()

    /**
     * Read on every access, so changes made by the CMP show up. Null when the key is absent.
     */
    val tcfPurposeConsents: String?
        get() = sharedPreferences.cmpPreferences.getString(PREF_KEY_TCF_PURPOSE_CONSENTS, null)

    val gppString: String?
        get() = sharedPreferences.cmpPreferences.getString(PREF_KEY_GPP_STRING, null)

    fun savePrivacyInfo(privacyInfo: PrivacyInfo) {
        cached = privacyInfo
    }

    fun getPrivacyInfo() = cached

    /**
     * True only when consent is given and doNotSell is false. Before any save, the default
     * PrivacyInfo() decides.
     */
    fun canUseData(): Boolean = cached.hasUserConsent && !cached.doNotSell
}
