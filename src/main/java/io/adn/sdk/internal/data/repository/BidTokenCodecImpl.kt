/*
 * Turns a bid token JSON object into a string, either as plain Base64 or in an encrypted form.
 * Both paths first convert the JSON to protobuf bytes through dataConverter. Conversion errors are
 * reported to diagnosticReporter, but the bytes are still used. The encrypted path falls back to
 * the Base64 form of the same bytes when encryption throws, so callers get a string rather than an
 * exception from encryption.
 */
package io.adn.sdk.internal.data.repository

import adn.analytics.AdnDataConverter
import io.adn.sdk.internal.common.utils.toBase64
import io.adn.sdk.internal.data.api.local.EncryptorDataSource
import io.adn.sdk.internal.domain.diagnostic.DiagnosticReporter
import io.adn.sdk.internal.domain.error.AdError
import io.adn.sdk.internal.domain.error.AdException
import io.adn.sdk.internal.domain.model.analytics.DiagnosticEventBuilder
import io.adn.sdk.internal.domain.repository.BidTokenCodec
import org.json.JSONObject

/**
 * Key text passed to dataEncryptor.encrypt for every encrypted token.
 */
private val KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA6qYspD0W4na9k1CddYXk\n" +
        "6C90D+PIL03FoPTfQlwl8jNnZpT+VCx0QqGlA/CLgKNiKCIa4jK46lmVMg1HtOQC\n" +
        "d/Lf0+gnBtTGhxhhSDIOWFePP+vsSREQyQpXbIHNJqUsNNV89LTxLuNHkhHcaK5z\n" +
        "KM3OvJsOyi4Os4u13RWwEJM64BFUx4qdt7tgXGiZOgvyjujG8ADQPXgwdvDRnT+A\n" +
        "m2ZLk42oxUSQ0yoXIWY24N4yBd22PozFJ0IyQMkVTuzrO9XXlSzDVtyGWg1SJNvx\n" +
        "8jI/OTCD9R4XZf11Hary96EpZ2X4ZSJfysjzk+35GsMY7QLIaUaXh7UPw6ZPo7QS\n" +
        "0wIDAQAB"

internal class BidTokenCodecImpl(
    private val dataConverter: AdnDataConverter,
    private val dataEncryptor: EncryptorDataSource,
    private val diagnosticReporter: DiagnosticReporter
) : BidTokenCodec {
    override fun encode(tokenJson: JSONObject): String = tokenJson.serialize().toBase64()

    /**
     * Serializes once and reuses the bytes for both the encrypted result and the fallback, so a
     * conversion error is reported only once per call.
     */
    override fun encrypt(tokenJson: JSONObject): String {
        val tokenBytes = tokenJson.serialize()
        val encryptedToken = encrypt(tokenBytes)

        // An encryption failure is reported as TokenEncryptError before falling back, so the
        // caller still gets a usable token.
        encryptedToken.exceptionOrNull()?.let {
            reportFailure(AdError.TokenEncryptError, it.message)
        }

        val encodedToken = tokenBytes.toBase64()
        return encryptedToken.getOrDefault(encodedToken)
    }

    private fun JSONObject.serialize(): ByteArray {
        val dataConversionResult = dataConverter.convertToProto(this)
        if (dataConversionResult.errors.isNotEmpty()) {
            reportFailure(AdError.ProtoFieldConversionError, dataConversionResult.errors.joinToString("; "))
        }
        return dataConversionResult.protobufByteArray
    }

    /**
     * Any throwable from the encryptor is captured in the Result. The "s1:" prefix appears only on
     * a successful encryption and never on the Base64 fallback.
     */
    private fun encrypt(tokenBytes: ByteArray): Result<String> = runCatching {
        "s1:" + dataEncryptor.encrypt(tokenBytes, KEY)
    }

    private fun reportFailure(error: AdError, message: String?) {
        val adnException = AdException(error, message)
        diagnosticReporter.reportFailure(
            DiagnosticEventBuilder.TokenGeneration(),
            adnException
        )
    }
}
