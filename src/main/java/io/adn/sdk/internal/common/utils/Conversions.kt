/*
 * Stateless extension helpers that re-encode values: JSON and raw bytes to single-line Base64,
 * text to an MD5 digest in uppercase hex, loose values to Int, and sizes or pixels to display
 * units.
 */
package io.adn.sdk.internal.common.utils

import android.content.Context
import android.util.Base64
import org.json.JSONObject
import java.security.MessageDigest
import java.util.UUID
import kotlin.math.round
import kotlin.math.roundToInt

internal const val SECOND_MILLIS = 1_000L

private val HEX_ARRAY = "0123456789ABCDEF".toCharArray()

internal fun JSONObject.toBase64(): String {
    val json = this.toString().toByteArray()
    return Base64.encodeToString(json, Base64.NO_WRAP)
}

internal fun ByteArray.toBase64(): String {
    return Base64.encodeToString(this, Base64.NO_WRAP)
}

internal fun randomUUID(): String {
    return UUID.randomUUID().toString()
}

internal fun String.toMD5(): String {
    val bytes = MessageDigest.getInstance("MD5").digest(this.toByteArray())
    return bytes.toHex()
}

internal fun ByteArray.toHex(): String {
    val hexChars = CharArray(this.size * 2)
    forEachIndexed { index, byte ->
        val v = byte.toInt().and(0xFF)
        hexChars[index * 2] = HEX_ARRAY[v ushr 4]
        hexChars[index * 2 + 1] = HEX_ARRAY[v and 0x0F]
    }
    return String(hexChars)
}

internal fun Any?.asIntOrNull(): Int? {
    // Only Int values and numeric strings convert; a Long, Double or "12a" yields null.
    return when (val value = this) {
        is Int -> value
        is String -> value.toIntOrNull()
        else -> null
    }
}

// Megabytes rounded to two decimal places
internal fun Long.toMegabytes(): Double {
    // Multiplying by 100 before rounding keeps two decimals: 1_572_864 bytes gives 1.5, and
    // 1_000_000 gives 0.95.
    return round(this / (1024.0 * 1024.0) * 100.0) / 100.0
}

internal fun Boolean.toInt() = if (this) 1 else 0

internal fun Context.pixelsToDp(pixels: Int): Int {
    // Divides by the density factor and rounds, so 300 px at density 2.0 becomes 150 dp.
    return (pixels / resources.displayMetrics.density).roundToInt()
}
