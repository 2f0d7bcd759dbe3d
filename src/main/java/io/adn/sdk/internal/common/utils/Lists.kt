/*
 * Null-tolerant list concatenation operators treat a null list as empty, plus a check for
 * non-empty lists with no blank entries.
 */
package io.adn.sdk.internal.common.utils

internal operator fun <T> List<T>?.plus(items: List<T>?): MutableList<T> {
    val result = mutableListOf<T>()

    this?.let {
        result.addAll(this)
    }

    items?.let {
        result.addAll(items)
    }

    return result
}

internal operator fun <T> List<T>?.plus(item: T?): List<T> {
    item?.let {
        return plus(listOf(it))
    } ?: run {
        // A null item returns the receiver list itself rather than a copy, or an empty list when
        // the receiver is null.
        return this ?: emptyList()
    }
}

internal fun List<String>.isNotEmptyOrBlank(): Boolean {
    return isNotEmpty() && all { it.isNotBlank() }
}
