@file:JvmName("SystemInfoDataSourceKt")

package io.adn.sdk.internal.data.api.local

/**
 * Parses the MCC (first 3 digits) and MNC (the rest) from a numeric PLMN [operator],
 * e.g. "310260" → (310, 260). Returns null unless the string is 5–6 digits.
 */
internal fun parsePlmnMccMnc(operator: String): Pair<Int, Int>? {
    val len = operator.length
    // Digits are checked before parsing, e.g. "31026" → (310, 26).
    if (len !in 5..6 || !operator.all { it.isDigit() }) return null
    val mcc = operator.take(3).toIntOrNull() ?: return null
    // Leading zeros are dropped, so "310010" gives MNC 10.
    val mnc = operator.substring(3).toIntOrNull() ?: return null
    return mcc to mnc
}
