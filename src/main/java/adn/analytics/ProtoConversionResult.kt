package adn.analytics

/**
 * Result of a proto conversion: the converted protobuf bytes together with
 * any errors collected during the conversion.
 *
 * @property protobufByteArray The converted protobuf binary data.
 * @property errors Error messages describing issues encountered during conversion.
 */
data class ProtoConversionResult(
    val protobufByteArray: ByteArray,
    val errors: List<String>,
) {
    // Arrays are compared by content, not by reference.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ProtoConversionResult) return false
        // Errors compare element by element in order, as List equality does.
        return protobufByteArray.contentEquals(other.protobufByteArray) && errors == other.errors
    }

    /**
     * Hashes array content, so results that are equal under equals but hold different array
     * instances also hash alike.
     */
    override fun hashCode(): Int = protobufByteArray.contentHashCode() * 31 + errors.hashCode()
}
