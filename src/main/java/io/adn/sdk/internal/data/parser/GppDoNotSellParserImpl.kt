/*
 * Decides whether a GPP string signals a sale opt-out by decoding it into a GppModel and checking
 * the UspV1, UsNatV1 and UsCaV1 sections in turn. If any one of them reports an opt-out, the
 * result is true.
 */
package io.adn.sdk.internal.data.parser

import com.iab.gpp.encoder.GppModel
import com.iab.gpp.encoder.section.UsCaV1
import com.iab.gpp.encoder.section.UsNatV1
import com.iab.gpp.encoder.section.UspV1

/** SaleOptOut value meaning the user opted out of the sale. */
private const val OPT_OUT_DO_NOT_SELL = 1

class GppDoNotSellParserImpl : GppDoNotSellParser {

    override fun parseDoNotSell(gppString: String?): Boolean {
        // Null or blank input counts as no opt-out signal.
        if (gppString.isNullOrBlank()) {
            return false
        }

        // Any exception while decoding or reading a section yields false, and the || chain stops
        // at the first section that reports an opt-out.
        return runCatching {
            val gppModel = GppModel(gppString)
            checkUspV1(gppModel) || checkUsNat(gppModel) || checkUsCa(gppModel)
        }.getOrDefault(false)
    }

    private fun checkUspV1(gppModel: GppModel): Boolean {
        // A section that is absent, or not of the expected type, fails the safe cast and counts as
        // not opted out.
        val uspV1 = gppModel.getSection(UspV1.NAME) as? UspV1 ?: return false
        // The comparison ignores case, so 'y' also counts as an opt-out.
        return uspV1.optOutSale.equals('Y', ignoreCase = true)
    }

    private fun checkUsNat(gppModel: GppModel): Boolean {
        val usNatV1 = gppModel.getSection(UsNatV1.NAME) as? UsNatV1 ?: return false
        return usNatV1.saleOptOut == OPT_OUT_DO_NOT_SELL
    }

    private fun checkUsCa(gppModel: GppModel): Boolean {
        val usCaV1 = gppModel.getSection(UsCaV1.NAME) as? UsCaV1 ?: return false
        return usCaV1.saleOptOut == OPT_OUT_DO_NOT_SELL
    }
}
