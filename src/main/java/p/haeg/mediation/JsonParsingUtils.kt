/*
 * Turns org.json arrays and objects into Kotlin lists, sets and maps. Most helpers catch
 * JSONException, log it through ErrorLogger and return an empty collection or null, so one bad
 * element discards the whole result. decodeInto instead lets the exception reach the caller. The
 * FromString variants parse the text first and also catch errors in the text itself.
 */
package p.haeg.mediation

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Checks the objects in order and skips null objects and blank values; for example, [null, {name:"
 * "}, {name:"x"}] gives "x". Gives null when none qualify.
 */
fun firstNonBlankString(
    list: List<JSONObject?>,
    name: String
): String? {
    return list.firstNotNullOfOrNull { it?.optString(name)?.takeIf { value -> value.isNotBlank() } }
}

/**
 * Reads every element of the array as a long.
 */
fun toLongList(array: JSONArray): ArrayList<Long> {
    return try {
        ArrayList<Long>(array.length()).apply {
            // A non-numeric element makes getLong throw, and the catch then drops the elements
            // already read.
            for (i in 0 until array.length()) add(array.getLong(i))
        }
    } catch (e: JSONException) {
        ErrorLogger.log(e)
        arrayListOf()
    }
}

fun toStringList(array: JSONArray): ArrayList<String> {
    return try {
        ArrayList<String>(array.length()).apply {
            for (i in 0 until array.length()) add(array.getString(i))
        }
    } catch (e: JSONException) {
        ErrorLogger.log(e)
        arrayListOf()
    }
}

/**
 * Null input gives null; parsing of malformed text is wrapped in runCatchingLog.
 */
fun parseJsonOrNull(value: String?): JSONObject? {
    if (value == null) return null
    return runCatchingLog { JSONObject(value) }
}

/**
 * Unlike its neighbours, it lets a JSONException propagate, and elements added before the failure
 * stay in collection.
 */
@Throws(JSONException::class)
fun <T> decodeInto(array: JSONArray, collection: MutableCollection<T>, decoder: (JSONObject) -> T) {
    for (i in 0 until array.length()) {
        collection.add(decoder(array.getJSONObject(i)))
    }
}

fun toIntSet(array: JSONArray): Set<Int> {
    return try {
        // Duplicates collapse, so [1,1,2] gives a set of size 2.
        HashSet<Int>(array.length()).apply {
            for (i in 0 until array.length()) add(array.getInt(i))
        }
    } catch (e: JSONException) {
        ErrorLogger.log(e)
        emptySet()
    }
}

/**
 * Parses a JSON array string directly to a long list.
 */
fun toLongListFromString(value: String): ArrayList<Long> {
    return try {
        toLongList(JSONArray(value))
    } catch (e: JSONException) {
        ErrorLogger.log(e)
        arrayListOf()
    }
}


/**
 * Blank text gives an empty map. optBoolean yields false for a value that is not a boolean, so
 * {"a":true,"b":"x"} gives a=true, b=false.
 */
fun toBooleanMap(value: String?): Map<String, Boolean> {
    if (value.isNullOrBlank()) return emptyMap()
    return try {
        val obj = JSONObject(value)
        buildMap {
            val keys = obj.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                if (!key.isNullOrBlank()) put(key, obj.optBoolean(key))
            }
        }
    } catch (e: JSONException) {
        ErrorLogger.log(e)
        emptyMap()
    }
}

/**
 * Parses a JSON array string directly to an integer set.
 */
fun toIntSetFromString(value: String): Set<Int> {
    return try {
        toIntSet(JSONArray(value))
    } catch (e: JSONException) {
        ErrorLogger.log(e)
        emptySet()
    }
}

/**
 * Parses a JSON object into a string map, skipping null or blank keys/values.
 */
fun toStringMap(obj: JSONObject?): Map<String, String> {
    if (obj == null) return emptyMap()
    return try {
        val map = mutableMapOf<String, String>()
        val keys = obj.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            val value = obj.optString(key)
            // Blank values are dropped, so {"a":"","b":"c"} gives only b.
            if (!key.isNullOrBlank() && !value.isNullOrBlank()) {
                map[key] = value
            }
        }
        map
    } catch (e: JSONException) {
        ErrorLogger.log(e)
        emptyMap()
    }
}

/**
 * Reads each element of [array] using [getter] and maps it through [mapper].
 *
 * Returns null if the array is null or an element cannot be read.
 */
fun <T, R> mapJsonArray(
    array: JSONArray?,
    getter: JsonArrayGetter<JSONArray, Int, T>,
    mapper: (T) -> R
): List<R>? {
    if (array == null) {
        return null
    }

    // A JSONException from getter discards every element mapped so far, returning null rather than
    // a partial list.
    return try {
        buildList {
            for (i in 0 until array.length()) {
                val value = getter.apply(array, i)
                add(mapper(value))
            }
        }
    } catch (e: JSONException) {
        ErrorLogger.log(e)
        null
    }
}

/**
 * Like mapJsonArray, except that only mapped values passing predicate are kept. mapper runs on
 * every element before the test, and a read failure gives null.
 */
fun <T, R> filterMapJsonArray(
    array: JSONArray?,
    getter: JsonArrayGetter<JSONArray, Int, T>,
    mapper: (T) -> R,
    predicate: (R) -> Boolean
): List<R>? {
    if (array == null) return null
    return try {
        buildList {
            for (i in 0 until array.length()) {
                val value = mapper(getter.apply(array, i))
                if (predicate(value)) add(value)
            }
        }
    } catch (e: JSONException) {
        ErrorLogger.log(e)
        null
    }
}
