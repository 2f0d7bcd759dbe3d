/*
 * Small internal helpers for the package: rewrapping a Result's failure, flattening URI query
 * parameters, reading a stream to text, adding to a map of sets, capitalizing a string, and
 * running a block that absorbs only chosen exception types.
 */
package io.privonor.wave

import android.content.Context
import android.net.Uri
import java.io.BufferedReader
import java.io.InputStream
import java.util.Locale

internal inline fun <T> Result<T>.mapFailure(transform: (Throwable) -> Throwable): Result<T> {
    // A successful result is returned unchanged, and only a failure's throwable passes through
    // transform.
    val e = exceptionOrNull() ?: return this
    return Result.failure(transform(e))
}

internal fun Uri.queryParamsMap(): Map<String, String> {
    val map = mutableMapOf<String, String>()
    queryParameterNames?.forEach {
        // Repeated parameters are joined with commas, so ?a=1&a=2 maps a to "1,2".
        map[it] = getQueryParameters(it).joinToString(separator = ",")
    }
    return map
}

internal fun InputStream.readStreamText(): String =
    bufferedReader().use(BufferedReader::readText)

internal inline fun <K, V> MutableMap<K, MutableSet<V>>.addToSetMap(key: K, vararg value: V) {
    this.getOrPut(key) {
        mutableSetOf()
    }.addAll(value)
}

internal fun String.capitalize(): String = replaceFirstChar {
    if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString()
}

/** Runs [block] on this context; an exception of one of [whichException]'s types gives [defaultReturnValue] instead. */
internal inline fun <T> Context.runSafely(
    whichException: List<Class<out Throwable>>,
    defaultReturnValue: T,
    block: Context.() -> T
): T = try {
    block()
} catch (e: Throwable) {
    if (whichException.none { it.isInstance(e) }) throw e
    defaultReturnValue
}
