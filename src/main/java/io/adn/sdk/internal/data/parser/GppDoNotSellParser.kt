package io.adn.sdk.internal.data.parser

/**
 * Parses a GPP (Global Privacy Platform) string and returns whether the user has opted
 * out of the sale of their personal information ("Do Not Sell").
 **/
interface GppDoNotSellParser {
    /**
     * GppDoNotSellParserImpl returns false for null or blank input.
     */
    fun parseDoNotSell(gppString: String?): Boolean
}
