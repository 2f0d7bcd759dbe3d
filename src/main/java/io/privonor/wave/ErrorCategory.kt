/*
 * Joins ancestor labels with dots into a path, computed lazily once.
 */
package io.privonor.wave

class ErrorCategory(val label: String, val parent: ErrorCategory? = null) {

    private val lazyPath = lazy { StringBuilder().append(parent?.path?.plus(".") ?: "").append(label).toString() }

    val path: String get() = lazyPath.value
}
