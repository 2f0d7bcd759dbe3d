package io.privonor.wave.utils.moshi

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import okio.ByteString
import okio.ByteString.Companion.encode

/**
 * JSON adapter for converting [ByteString] to and from JSON strings.
 *
 * This adapter treats the [ByteString] as a sequence of bytes and encodes/decodes
 * it using the ISO-8859-1 character set to ensure a 1:1 byte-to-character
 * mapping, so bytes that do not form valid UTF-8 sequences are preserved.
 */
class ByteStringJsonAdapter {

    /**
     * Serializes a [ByteString] into a JSON string.
     *
     * The bytes are decoded using ISO-8859-1.
     *
     * @param byteString The [ByteString] to serialize.
     * @return The resulting [String] for the JSON output.
     */
    @ToJson
    fun toJson(byteString: ByteString): String {
        // ISO-8859-1 maps each byte 0..255 to the char of the same code, so 0xFF becomes U+00FF.
        return byteString.string(Charsets.ISO_8859_1)
    }

    /**
     * Deserializes a JSON string back into a [ByteString].
     *
     * The string is encoded into bytes using ISO-8859-1.
     *
     * @param json The [String] from the JSON input.
     * @return The [ByteString] reconstructed from the string.
     */
    @FromJson
    fun fromJson(json: String): ByteString {
        // Only strings made by toJson round-trip exactly, because a char above U+00FF cannot be
        // encoded and becomes '?'.
        return json.encode(Charsets.ISO_8859_1)
    }
}
