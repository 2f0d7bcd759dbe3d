package p.haeg.mediation

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import com.mibefen.sdk.utils.CachedField
import com.mibefen.sdk.utils.CachedFieldType
import java.lang.ref.Reference
import java.lang.reflect.Field
import java.lang.reflect.Proxy
import java.util.IdentityHashMap
import java.util.LinkedList
import java.util.concurrent.atomic.AtomicReference

/**
 * Finds an object inside an ad network's ad object: walks the object graph field by field (through
 * collections, maps, arrays, references, proxies and a view group's children) to depth md for a value of a
 * type, of a class name, or a string holding a key. The path found for an [AdDataSource] is cached
 * ([FieldCache], kept in the shared storage), so the next search of that id follows it ([FieldSearch])
 * before walking again.
 */
object ReflectionUtils2 {

    /**
     * Depth used when a caller passes null.
     */
    private const val DEFAULT_DEPTH = 5
    /**
     * The walk stops once this many distinct objects have been seen, bounding its time and memory
     * on large graphs.
     */
    private const val MAX_VISITED = 10_000
    /**
     * Async search makes up to 10 tries, 300 ms apart: about 2.7 s from the first try to the last.
     */
    private const val ASYNC_TRIES = 10
    private const val ASYNC_DELAY_MS = 300L

    /**
     * Built on first use, with a slot for every data source id.
     */
    private val cache: FieldCache by lazy { FieldCache(false, *AdDataSource.values()) }
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    /** The first [expectedType] within [maxDepth] hops of [target]; the path is cached under [source]. */
    @JvmStatic
    fun <T> findObject(source: AdDataSource, expectedType: Class<T>, target: Any?, maxDepth: Int?): T? =
        findResult(source, expectedType, target, maxDepth)?.value()?.let { if (expectedType.isInstance(it)) expectedType.cast(it) else null }

    /** Where [expectedType] (a string holding [key], when given) is within [maxDepth] hops of [target]. */
    @JvmStatic
    @JvmOverloads
    fun findResult(source: AdDataSource, expectedType: Class<*>, target: Any?, maxDepth: Int?, key: String? = null): SearchResult? {
        if (target == null) return null
        // The key match ignores case: key "AdMarkup" finds a string containing "admarkup".
        val lowKey = key?.lowercase()
        // UNCACHEABLE never follows a stored path. Other ids try their stored path first and walk
        // only when it misses.
        if (source != AdDataSource.UNCACHEABLE && cache.hasFields(source)) {
            val cached = FieldSearch.searchField(source, expectedType, target, cache, lowKey, true)
            if (cached.isFound) return cached
        }
        val found = search(source, target, maxDepth ?: DEFAULT_DEPTH) { _, value ->
            expectedType.isInstance(value) && (lowKey == null || (value as? String)?.lowercase()?.contains(lowKey) == true)
        } ?: return null
        // A failed cache write is only logged; the found result is still returned.
        runCatching { cache.updateCache(source, found.second) }.onFailure { ErrorLogger.logException(it) }
        return found.first
    }

    /** A string within [maxDepth] hops of [target] that holds [key] (e.g. a creative id's or a markup's marker). */
    @JvmStatic
    fun findString(source: AdDataSource, target: Any?, key: String, maxDepth: Int?): SearchResult? =
        findResult(source, String::class.java, target, maxDepth, key)

    /** The first value within [maxDepth] hops of [target] whose class name contains [className] (not cached). */
    @JvmStatic
    fun findFieldByClassName(target: Any?, className: String, maxDepth: Int?): SearchResult? =
        walk(target, maxDepth ?: DEFAULT_DEPTH) { _, value -> value.javaClass.name.contains(className) }

    /** Every [expectedType] within [maxDepth] hops of [target]. */
    @JvmStatic
    fun <T> getObjectsOrEmpty(expectedType: Class<T>, target: Any?, maxDepth: Int?): List<T> {
        val all = ArrayList<T>()
        search(AdDataSource.UNCACHEABLE, target, maxDepth ?: DEFAULT_DEPTH) { _, value ->
            if (expectedType.isInstance(value)) all.add(expectedType.cast(value))
            // Returning false keeps the walk going, so every match is collected, up to MAX_VISITED
            // objects.
            false
        }
        return all
    }

    /**
     * Like [findObject], for objects the network creates after the ad loaded (a WebView added when the ad
     * renders): searches on the main thread now and then again a few times, and hands [callback] what it
     * found, or null once it gave up.
     */
    @JvmStatic
    fun <T> findObjectAsync(source: AdDataSource, expectedType: Class<T>, target: Any?, maxDepth: Int?, callback: (T?) -> Unit) {
        fun attempt(left: Int) {
            // A throwing search counts as not found, and the next try still runs.
            val found = runCatching { findObject(source, expectedType, target, maxDepth) }.getOrNull()
            when {
                found != null -> callback(found)
                // The last try, or a null target, ends with null, so the callback runs exactly
                // once per call.
                left <= 1 || target == null -> callback(null)
                else -> mainHandler.postDelayed({ attempt(left - 1) }, ASYNC_DELAY_MS)
            }
        }
        // The first try is posted too, so every try runs on the main thread, where views may be
        // read.
        mainHandler.post { attempt(ASYNC_TRIES) }
    }

    /** The first value within [maxDepth] hops of [target] that [matches] its field and itself (not cached). */
    fun walk(target: Any?, maxDepth: Int, matches: (Field, Any) -> Boolean): SearchResult? =
        search(AdDataSource.UNCACHEABLE, target, maxDepth, matches)?.first

    private class Node(val obj: Any, val path: List<CachedField>)

    /** Breadth first: a field of [target] is at depth 0, a field of its value at depth 1, and so on. */
    private fun search(
        source: AdDataSource,
        target: Any?,
        maxDepth: Int,
        matches: (Field, Any) -> Boolean
    ): Pair<SearchResult, CachedFieldList<CachedField>>? {
        if (target == null) return null
        /**
         * Identity rather than equals, so distinct but equal objects are each walked and cycles
         * still end.
         */
        val visited = IdentityHashMap<Any, Boolean>()
        val queue = LinkedList<Node>()
        queue.add(Node(target, emptyList()))
        visited[target] = true
        try {
            while (queue.isNotEmpty() && visited.size < MAX_VISITED) {
                val node = queue.poll()!!
                // A node past maxDepth is dropped unread. With maxDepth 0, only the target's
                // fields and what they directly hold are tested.
                if (node.path.size > maxDepth) continue
                for (field in fieldsOf(node.obj)) {
                    // Primitive fields cannot hold the objects sought.
                    if (field.type.isPrimitive) continue
                    val value = FieldAccessor.getFieldValue(node.obj, field) ?: continue
                    // The field's value is tested before anything it contains.
                    if (matches(field, value)) return found(source, node.path + CachedField(field, CachedFieldType.REGULAR), value, node.obj)
                    // Each item of a container is tested right away, and its path step records how
                    // to reach it: collection, map value or key, array, child view, reference or
                    // proxy.
                    for ((type, items) in inner(value)) {
                        val path = node.path + CachedField(field, type)
                        for (item in items) {
                            if (item == null) continue
                            if (matches(field, item)) return found(source, path, item, value)
                            // put returns null only the first time an object is seen, so each
                            // object is queued at most once.
                            if (visited.put(item, true) == null && isWalkable(item)) queue.add(Node(item, path))
                        }
                    }
                    // The value itself is queued after its contents, under a plain field step.
                    if (visited.put(value, true) == null && isWalkable(value)) {
                        queue.add(Node(value, node.path + CachedField(field, CachedFieldType.REGULAR)))
                    }
                }
            }
        } catch (e: Exception) {
            // Any failure ends the search with null after logging.
            ErrorLogger.logException(e)
        } catch (e: OutOfMemoryError) {
            // A walk that runs out of memory is logged and gives null instead of propagating.
            ErrorLogger.logException(e)
        }
        return null
    }

    private fun found(source: AdDataSource, path: List<CachedField>, value: Any, holder: Any): Pair<SearchResult, CachedFieldList<CachedField>> {
        val result = SearchResult(true, source, value)
        // The container is the object holding the value: the field's owner, or the collection,
        // map, view group or reference it came from.
        result.setContainer(holder)
        // This path is what FieldCache stores, so the next search of this id can follow it.
        return result to CachedFieldList<CachedField>().apply { addAll(path) }
    }

    /** What a container value holds, by the way [FieldSearch] follows it. */
    private fun inner(value: Any): List<Pair<CachedFieldType, List<Any?>>> = when (value) {
        is Collection<*> -> listOf(CachedFieldType.COLLECTION to value.toList())
        is Map<*, *> -> listOf(CachedFieldType.MAP_VALUE to value.values.toList(), CachedFieldType.MAP_KEY to value.keys.toList())
        is Array<*> -> listOf(CachedFieldType.OBJECT_ARRAY to value.toList())
        is ViewGroup -> listOf(CachedFieldType.CHILD_VIEW to (0 until value.childCount).map { value.getChildAt(it) })
        is Reference<*> -> listOf(CachedFieldType.WEAKREFERENCE to listOf(value.get()))
        is AtomicReference<*> -> listOf(CachedFieldType.ATOMICREFERENCE to listOf(value.get()))
        else -> if (Proxy.isProxyClass(value.javaClass)) listOf(CachedFieldType.PROXY to listOf(Proxy.getInvocationHandler(value))) else emptyList()
    }

    /** The fields walked of an object: a platform view group's children only, all fields of the networks' objects. */
    private fun fieldsOf(obj: Any): List<Field> {
        val fields = FieldAccessor.getAllFields(obj, true, false)
        // A platform view group is read only through mChildren, skipping its framework fields.
        return if (obj is ViewGroup && isPlatform(obj)) fields.filter { it.name == "mChildren" } else fields
    }

    /** Whether a value's own fields are worth walking: the networks' objects and view groups, not the platform's or the app's context. */
    private fun isWalkable(value: Any): Boolean {
        // These are still tested as values; only their own fields are not walked.
        if (value is Context || value is Class<*> || value is CharSequence || value is Number || value is Enum<*>) return false
        // Arrays are read through inner, not as objects with fields.
        if (value.javaClass.isArray) return false
        // A view group is walked even when it is a platform class, so its children are reached.
        return value is ViewGroup || !isPlatform(value)
    }

    private fun isPlatform(value: Any): Boolean {
        val name = value.javaClass.name
        // Prefixes of the runtime, language and platform libraries. org.json is among them, so a
        // JSONObject's fields are never walked.
        return name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("kotlin.") ||
            name.startsWith("android.") || name.startsWith("androidx.") || name.startsWith("dalvik.") ||
            name.startsWith("sun.") || name.startsWith("jdk.") || name.startsWith("org.json.") ||
            name.startsWith("com.android.")
    }
}
