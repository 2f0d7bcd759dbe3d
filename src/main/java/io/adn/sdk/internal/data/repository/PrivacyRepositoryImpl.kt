/*
 * Works out the user's consent and do-not-sell flags from the configured TCF mode, saves the
 * result, and returns it. fetchPrivacyInfo computes the flags and saves them. getPrivacyInfo only
 * reads back from the data source that fetchPrivacyInfo writes to, so callers need a fetch first
 * to get a fresh value.
 */
package io.adn.sdk.internal.data.repository

import io.adn.sdk.internal.common.logger.Logger
import io.adn.sdk.internal.data.api.local.PrivacyDataSource
import io.adn.sdk.internal.data.api.local.SdkConfigDataSource
import io.adn.sdk.internal.data.parser.GppDoNotSellParser
import io.adn.sdk.internal.domain.model.config.TcfMode
import io.adn.sdk.internal.domain.model.privacy.PrivacyInfo
import io.adn.sdk.internal.domain.repository.PrivacyRepository

private const val CLASS_NAME = "PrivacyRepository"
/**
 * Zero-based index into the TCF purpose consents string, so it points at the fourth character.
 */
private const val TCF_PERSONALIZED_ADS_INDEX = 3

internal class PrivacyRepositoryImpl(
    private val privacyDataSource: PrivacyDataSource,
    private val sdkConfigsDataSource: SdkConfigDataSource,
    private val gppDoNotSellParser: GppDoNotSellParser
) : PrivacyRepository {

    override fun fetchPrivacyInfo(): PrivacyInfo {
        // Only Enabled reads the stored consent strings. The two disabled modes return fixed
        // values, both with doNotSell false.
        val privacyInfo = when (sdkConfigsDataSource.getTcfMode()) {
            TcfMode.Enabled -> {
                loadPrivacyInfo()
            }
            TcfMode.DisabledWithConsent -> {
                PrivacyInfo(
                    hasUserConsent = true,
                    doNotSell = false
                )
            }
            TcfMode.DisabledWithoutConsent -> {
                PrivacyInfo(
                    hasUserConsent = false,
                    doNotSell = false
                )
            }
        }
        Logger.internal(CLASS_NAME, "Sync Privacy Info:\n$privacyInfo")
        // The result is saved on every fetch, including the disabled modes, so a later
        // getPrivacyInfo returns exactly what was computed here.
        privacyDataSource.savePrivacyInfo(privacyInfo)
        return privacyInfo
    }

    private fun loadPrivacyInfo(): PrivacyInfo {
        val tcfPurposeConsents = privacyDataSource.tcfPurposeConsents
        val gppString = privacyDataSource.gppString
        // A null or blank string counts as having no TCF data.
        val hasTcfPurposeConsents = !tcfPurposeConsents.isNullOrBlank()
        // The GPP do-not-sell signal is only considered when no TCF consent string is present
        return PrivacyInfo(
            tcfPurposeConsents,
            gppString,
            parseEUPurposeConsent(tcfPurposeConsents),
            !hasTcfPurposeConsents && gppDoNotSellParser.parseDoNotSell(gppString)
        )
    }

    override fun getPrivacyInfo(): PrivacyInfo = privacyDataSource.getPrivacyInfo()

    /**
     * Given "1101", index 3 is '1', so the result is true. "1100" gives false. A string shorter
     * than four characters also gives false, because getOrNull returns null.
     */
    private fun parseEUPurposeConsent(tcf: String?): Boolean {
        // Missing TCF data counts as consent rather than refusal.
        if (tcf.isNullOrBlank()) return true
        return tcf.getOrNull(TCF_PERSONALIZED_ADS_INDEX) == '1'
    }

}
