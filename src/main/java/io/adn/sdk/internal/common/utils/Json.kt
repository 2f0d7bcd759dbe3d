/*
 * Builds JSON objects in place, either by merging keys from another object or by adding values
 * only when they are non-null.
 */
package io.adn.sdk.internal.common.utils

import org.json.JSONObject

internal fun JSONObject.mergeWith(source: JSONObject): JSONObject {
    val keys = source.keys()
    for (key in keys) {
        // Keys already present in the receiver are overwritten by the source's value.
        this.put(key, source.get(key))
    }
    return this
}

internal fun <T : Any> JSONObject.putIfNotNull(
    key: String,
    value: T?,
) {
    if (value != null) {
        this.put(key, value)
    }
}
