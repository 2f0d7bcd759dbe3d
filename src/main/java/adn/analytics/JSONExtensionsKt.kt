@file:JvmName("JSONExtensionsKt")

package adn.analytics

import com.google.protobuf.ListValue
import com.google.protobuf.NullValue
import com.google.protobuf.Struct
import com.google.protobuf.Value

import org.json.JSONArray
import org.json.JSONObject

/**
 * Safely converts a JSON value to a String and reports errors if conversion fails.
 *
 * @param key The key to look up in the JSON object
 * @param errors List to collect error messages
 * @return String or null if key doesn't exist or conversion fails
 */
fun getStringOrNullWithError(json: JSONObject, key: String, errors: MutableList<String>): String? {
    // opt returns null only for a missing key. An explicit JSON null arrives as JSONObject.NULL,
    // falls to the else branch and is recorded as an error.
    val value = json.opt(key)
    if (value == null) return null

    // A null result means either a missing key or a failed conversion. Only a failure adds a
    // message to errors, exactly one per call.
    return runCatching {
        when (value) {
            is String -> value
            is Number -> value.toString()
            is Boolean -> value.toString()
            else -> throw IllegalArgumentException("Cannot convert ${value::class.simpleName} to String")
        }
    }.onFailure {
        errors.add("Proto Error: key '$key' expected String, received: $value")
    }.getOrNull()
}

/**
 * Safely converts a JSON value to an Int and reports errors if conversion fails.
 *
 * @param key The key to look up in the JSON object
 * @param errors List to collect error messages
 * @return Int or null if key doesn't exist or conversion fails
 */
fun getIntOrNullWithError(json: JSONObject, key: String, errors: MutableList<String>): Int? {
    val value = json.opt(key)
    if (value == null) return null

    return runCatching {
        // Numbers narrow without error: 3.9 becomes 3, and a Long outside Int range keeps only its
        // low 32 bits. Strings must be whole integers, so "3.9" fails. true maps to 1 and false to
        // 0.
        when (value) {
            is Number -> value.toInt()
            is String -> value.toInt()
            is Boolean -> if (value) 1 else 0
            else -> throw IllegalArgumentException("Cannot convert ${value::class.simpleName} to Int")
        }
    }.onFailure {
        errors.add("Proto Error: key '$key' expected Int, received: $value")
    }.getOrNull()
}

/**
 * Safely converts a JSON value to a Double and reports errors if conversion fails.
 *
 * @param key The key to look up in the JSON object
 * @param errors List to collect error messages
 * @return Double or null if key doesn't exist or conversion fails
 */
fun getDoubleOrNullWithError(json: JSONObject, key: String, errors: MutableList<String>): Double? {
    val value = json.opt(key)
    if (value == null) return null

    return runCatching {
        // Booleans are rejected here, unlike in the Int getter.
        when (value) {
            is Number -> value.toDouble()
            is String -> value.toDouble()
            else -> throw IllegalArgumentException("Cannot convert ${value::class.simpleName} to Double")
        }
    }.onFailure {
        errors.add("Proto Error: key '$key' expected Double, received: $value")
    }.getOrNull()
}

/**
 * Safely converts a JSON value to a Long and reports errors if conversion fails.
 *
 * @param key The key to look up in the JSON object
 * @param errors List to collect error messages
 * @return Long or null if key doesn't exist or conversion fails
 */
fun getLongOrNullWithError(json: JSONObject, key: String, errors: MutableList<String>): Long? {
    val value = json.opt(key)
    if (value == null) return null

    return runCatching {
        // Fractional numbers truncate, so 2.7 becomes 2, but the string "2.7" fails instead.
        when (value) {
            is Number -> value.toLong()
            is String -> value.toLong()
            else -> throw IllegalArgumentException("Cannot convert ${value::class.simpleName} to Long")
        }
    }.onFailure {
        errors.add("Proto Error: key '$key' expected Long, received: $value")
    }.getOrNull()
}

/**
 * Converts JSONArray to List<String>
 */
fun JSONArray.toStringList(): List<String> {
    return (0 until length()).map { i -> getString(i) }
}

/**
 * Converts JSONObject to protobuf Struct.
 * Handles nested objects, arrays, and primitive values recursively.
 */
fun JSONObject.toProtobufStruct(errors: MutableList<String>): Struct {
    val builder = Struct.newBuilder()

    val keysIterator = keys()
    while (keysIterator.hasNext()) {
        val key = keysIterator.next()
        // A key that fails is recorded and left out, and the remaining keys are still converted.
        // Errors from nested values go to the same list.
        runCatching {
            builder.putFields(key, toProtobufValue(get(key), errors))
        }.onFailure { e ->
            errors.add("Proto Error: Failed to convert field '$key' to protobuf Value: ${e.message}")
        }
    }
    return builder.build()
}

/**
 * Converts any JSON value to protobuf Value.
 */
private fun toProtobufValue(value: Any, errors: MutableList<String>): Value {
    return when (value) {
        is Boolean -> Value.newBuilder().setBoolValue(value).build()
        is Number -> Value.newBuilder().setNumberValue(value.toDouble()).build()
        is String -> Value.newBuilder().setStringValue(value).build()
        is JSONObject -> Value.newBuilder().setStructValue(value.toProtobufStruct(errors)).build()
        is JSONArray -> {
            val listBuilder = ListValue.newBuilder()
            for (i in 0 until value.length()) {
                val item = value.get(i)
                listBuilder.addValues(toProtobufValue(item, errors))
            }
            Value.newBuilder().setListValue(listBuilder.build()).build()
        }
        // JSONObject.NULL is matched by equality and becomes a protobuf null instead of reaching
        // the string fallback.
        JSONObject.NULL -> Value.newBuilder().setNullValue(NullValue.NULL_VALUE).build()
        else -> {
            // Fallback for unknown types - convert to string representation
            errors.add("Proto Error: Unsupported type for protobuf Value: ${value::class.simpleName}")
            // The value is kept as text even though the type error is recorded.
            Value.newBuilder().setStringValue(value.toString()).build()
        }
    }
}
