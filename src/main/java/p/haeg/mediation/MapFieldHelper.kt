package p.haeg.mediation

/** Finds the maps inside an ad network's objects (an SDK's registry of ads or adapters by key, an ad's raw data). */
object MapFieldHelper {

    /** The first map within [md] of [target] that has a key holding [key]; its value() is the map. */
    fun findMapField(target: Any?, key: String, md: Int?): SearchResult? =
        ReflectionUtils2.walk(target, md ?: 0) { _, value -> value is Map<*, *> && value.keys.any { it?.toString()?.contains(key) == true } }

    /** The value under [key] of the first map within [md] of [target] that has it; the map is its container(). */
    fun findByKey(target: Any?, key: String?, md: Int?): SearchResult? {
        // A null key gives no result; a null depth is searched as 0.
        key ?: return null
        // The key must be present as is, unlike findMapField, which matches any key whose text
        // contains it.
        val map = ReflectionUtils2.walk(target, md ?: 0) { _, value -> value is Map<*, *> && value.containsKey(key) }?.value() as? Map<*, *>
            ?: return null
        // A key mapped to null still gives a result, with a null value.
        return SearchResult(true, AdDataSource.UNCACHEABLE, map[key]).apply { setContainer(map) }
    }

    /** The string holding [value] within [md] of [target]; the map or object holding it is its container(). */
    fun findByType(source: AdDataSource, target: Any?, value: String, md: Int?): SearchResult? =
        ReflectionUtils2.findString(source, target, value, md)
}
