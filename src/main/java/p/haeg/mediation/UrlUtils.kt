package p.haeg.mediation

import java.lang.reflect.Modifier

/** Finds the URLs an SDK object holds in its fields. */
object UrlUtils {

    /**
     * Stops at whitespace, quotes and angle brackets, so a URL inside HTML or JSON attributes ends
     * at its delimiter.
     */
    private val URL_REGEX = Regex("https?://[^\\s\"'<>]+")

    /** The URLs in [obj]'s string fields, collections and maps; [depth] more levels of nested objects are searched. */
    fun getUrlsOrEmpty(obj: Any, depth: Int): List<String> =
        runCatchingLog { LinkedHashSet<String>().also { collect(obj, depth, it, HashSet()) }.toList() } ?: emptyList()

    private fun collect(value: Any?, depth: Int, urls: MutableSet<String>, seen: MutableSet<Int>) {
        when (value) {
            null, is Number, is Boolean, is Char, is Enum<*> -> return
            is CharSequence -> URL_REGEX.findAll(value).forEach { urls.add(it.value) }
            is Collection<*> -> value.forEach { collect(it, depth, urls, seen) }
            is Map<*, *> -> value.values.forEach { collect(it, depth, urls, seen) }
            is Array<*> -> value.forEach { collect(it, depth, urls, seen) }
            else -> {
                // seen is keyed by identity hash, which stops cycles. Distinct objects sharing a
                // hash are visited once.
                if (depth < 0 || !seen.add(System.identityHashCode(value))) return
                var type: Class<*>? = value.javaClass
                while (type != null && type != Any::class.java) {
                    for (field in type.declaredFields) {
                        if (Modifier.isStatic(field.modifiers) || field.type.isPrimitive) continue
                        val fieldValue = runCatching { field.isAccessible = true; field.get(value) }.getOrNull()
                        // Only plain objects cost a level; strings and containers are read at the
                        // same depth. Example: depth 0 reads obj's own fields, and depth 1 also
                        // the fields of the objects they hold.
                        val nested = fieldValue !is CharSequence && fieldValue !is Collection<*> &&
                                fieldValue !is Map<*, *> && fieldValue !is Array<*>
                        collect(fieldValue, if (nested) depth - 1 else depth, urls, seen)
                    }
                    type = type.superclass
                }
            }
        }
    }
}
