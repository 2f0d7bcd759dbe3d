package io.privonor.wave

import java.security.MessageDigest

/** Hex digests of identifiers (SHA-1 and MD5, as the OpenRTB device id fields want them) and of messages. */
internal object HashUtils {
    fun hashPrimary(value: String): String = hash(value, "SHA-1")

    fun hashSecondary(value: String): String = hash(value, "MD5")

    /**
     * Hex digest of the string's UTF-8 bytes, two lowercase digits per byte; SHA-256 unless
     * another algorithm is named.
     */
    fun hash(value: String, algorithm: String = "SHA-256"): String =
        MessageDigest.getInstance(algorithm).digest(value.toByteArray()).joinToString("") { "%02x".format(it) }
}
