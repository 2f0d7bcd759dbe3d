package io.adn.sdk.internal.domain.repository

import org.json.JSONObject

/**
 * Interface for turning bid token JSON into token strings.
 */
internal interface BidTokenCodec {
    /**
     * Encrypts a JSON token object.
     *
     * @param tokenJson The JSON object to encrypt
     * @return Encrypted token string
     */
    fun encrypt(tokenJson: JSONObject): String

    /**
     * Encodes a JSON token object to a bid token string.
     *
     * @param tokenJson The JSON object to encode
     * @return Encoded bid token string
     */
    fun encode(tokenJson: JSONObject): String
}
