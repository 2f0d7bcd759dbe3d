/*
 * Hybrid-encrypts a byte array for a holder of the matching RSA private key. A fresh AES-256 key
 * and 12-byte IV encrypt the data with AES-GCM. The AES key is then wrapped with RSA-OAEP
 * (SHA-256), and the three results are joined as key:iv:data strings.
 */
package io.adn.sdk.internal.data.api.local

import android.util.Base64
import io.adn.sdk.internal.common.utils.toBase64
import java.security.KeyFactory
import java.security.PublicKey
import java.security.SecureRandom
import java.security.spec.MGF1ParameterSpec
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.OAEPParameterSpec
import javax.crypto.spec.PSource
import javax.crypto.spec.SecretKeySpec

/**
 * Sizes are in bytes: 32 bytes gives a 256-bit AES key.
 */
private const val AES_KEY_SIZE = 32

private const val AES_IV_SIZE = 12

/**
 * Unlike the sizes above, this is in bits: a 16-byte authentication tag.
 */
private const val GCM_TAG_LENGTH = 128

private const val AES_TRANSFORM = "AES/GCM/NoPadding"

private const val RSA_TRANSFORM = "RSA/ECB/OAEPWithSHA-256AndMGF1Padding"

internal class EncryptorDataSource(private val secureRandom: SecureRandom) {

    /**
     * publicKey must be Base64 of an X.509 SubjectPublicKeyInfo encoding. A bad key throws,
     * because nothing here catches.
     */
    fun encrypt(data: ByteArray, publicKey: String): String {
        val aesKey = generateRandom(AES_KEY_SIZE)
        val iv = generateRandom(AES_IV_SIZE)

        val rsaPublicKey = loadRsaPublicKey(publicKey)
        val rsaCipher = createRsaCipher(rsaPublicKey)
        // RSA output is as long as the modulus: a 2048-bit key gives 256 bytes.
        val encryptedAesKey = rsaCipher.doFinal(aesKey)

        val aesCipher = createAesCipher(aesKey, iv)
        // GCM appends the tag to the ciphertext, so 100 data bytes become 116.
        val encryptedData = aesCipher.doFinal(data)

        return buildPayload(encryptedAesKey, iv, encryptedData)
    }

    private fun generateRandom(length: Int): ByteArray {
        val key = ByteArray(length)
        secureRandom.nextBytes(key)
        return key
    }

    private fun createRsaCipher(publicKey: PublicKey): Cipher {
        // Sets both the OAEP digest and the MGF1 digest to SHA-256 instead of leaving MGF1 to the
        // provider default. The decrypting side must use the same parameters.
        val spec = OAEPParameterSpec(
            "SHA-256",
            "MGF1",
            MGF1ParameterSpec.SHA256,
            PSource.PSpecified.DEFAULT
        )
        return Cipher.getInstance(RSA_TRANSFORM).apply {
            init(Cipher.ENCRYPT_MODE, publicKey, spec)
        }
    }

    private fun loadRsaPublicKey(publicKey: String): PublicKey {
        val keyBytes = Base64.decode(publicKey, Base64.DEFAULT)
        val keySpec = X509EncodedKeySpec(keyBytes)
        return KeyFactory.getInstance("RSA").generatePublic(keySpec)
    }

    private fun createAesCipher(key: ByteArray, iv: ByteArray): Cipher {
        return Cipher.getInstance(AES_TRANSFORM).apply {
            val aesKeySpec = SecretKeySpec(key, "AES")
            val gcmSpec = GCMParameterSpec(GCM_TAG_LENGTH, iv)
            init(Cipher.ENCRYPT_MODE, aesKeySpec, gcmSpec)
        }
    }

    private fun buildPayload(encryptedKey: ByteArray, iv: ByteArray, data: ByteArray): String {
        // The order is fixed as wrapped key, IV, then ciphertext, and the receiver must split in
        // that order.
        return "${encryptedKey.toBase64()}:${iv.toBase64()}:${data.toBase64()}"
    }
}
