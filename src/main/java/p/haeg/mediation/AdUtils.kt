/*
 * Holds shared helpers: recursive key searches over org.json trees, conditional URL decoding, and
 * runCatchingLog, which logs any failure through ErrorLogger and returns null.
 */
package p.haeg.mediation

import java.net.URLDecoder
import kotlinx.coroutines.CoroutineExceptionHandler
import org.json.JSONArray
import org.json.JSONObject

/**
 * Handler that ignores uncaught coroutine exceptions.
 */
internal val exceptionHandler = CoroutineExceptionHandler { _, _ -> }

internal fun <T> JSONObject?.findJsonValue(targetKey: String): T? {
    if (this == null || targetKey.isEmpty()) return null

    // A direct key wins. Otherwise children are searched depth-first in key order, and inside
    // arrays only object elements are visited. A null receiver or empty key gives null.
    if (this.has(targetKey)) return this[targetKey] as? T

    val keys = this.keys()
    while (keys.hasNext()) {
        when (val value = this[keys.next()]) {
            is JSONObject -> value.findJsonValue<T>(targetKey)?.let { return it }
            is JSONArray -> for (i in 0 until value.length()) {
                (value[i] as? JSONObject)?.findJsonValue<T>(targetKey)?.let { return it }
            }
        }
    }
    return null
}

internal fun toSingleList(strData: String): List<String> = listOf(strData)

internal fun JSONObject?.findJsonObjectContaining(targetKey: String?): JSONObject? {
    if (this == null || targetKey == null) return null
    // Returns the object that directly holds the key; for {"a":{"b":{"k":1}}} and "k" it returns
    // {"k":1}.
    if (this.has(targetKey)) return this

    val keysIterator: Iterator<String> = this.keys()
    while (keysIterator.hasNext()) {
        val key = keysIterator.next()
        when (val value = this.opt(key)) {
            is JSONObject -> value.findJsonObjectContaining(targetKey)?.let { return it }
            is JSONArray -> for (i in 0 until value.length()) {
                (value.opt(i) as? JSONObject)?.findJsonObjectContaining(targetKey)?.let { return it }
            }
        }
    }

    return null
}

/**
 * Decode URL-encoded string only when it still contains URL escape chars.
 */
internal fun String?.decodeUrlIfNeeded(): String? {
    val source = this ?: return null
    // Only text containing '%' or '+' is decoded. '+' becomes %2B first so it stays a literal
    // plus, e.g. "a+b%20c" gives "a+b c". On failure the input is returned.
    if (!source.contains('%') && !source.contains('+')) return source
    return try {
        URLDecoder.decode(source.replace("+", "%2B"), "UTF-8")
    } catch (e: Exception) {
        ErrorLogger.log(e)
        source
    }
}

/**
 * Internal function that wraps [runCatching] while invoking an [ErrorLogger] upon failure.
 *
 */
internal inline fun <R> runCatchingLog(block: () -> R): R? = runCatching(block)
    .onFailure { ErrorLogger.log(it) }
    .getOrNull()
