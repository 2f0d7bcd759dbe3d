/*
 * Builds a JSONPath-style string from a parser's scope stack, starting at "$".
 */
package io.privonor.wave

object JsonPathFormatter {

    @JvmStatic
    fun buildPath(
        size: Int,
        stack: IntArray,
        pathNames: Array<String?>,
        pathIndices: IntArray
    ): String {
        val result = StringBuilder("$")
        // Codes 1–2 append an index and codes 3–5 append a dot plus the name, or a bare dot if the
        // name is null. Other codes add nothing. For example, stack [3,1], names ["items",null]
        // and indices [0,2] give "$.items[2]".
        for (i in 0 until size) {
            when (stack[i]) {
                // array scopes
                1,
                2 -> result.append('[').append(pathIndices[i]).append(']')

                // object scopes
                3,
                4,
                5 -> {
                    result.append('.')
                    pathNames[i]?.let { result.append(it) }
                }
            }
        }
        return result.toString()
    }
}
