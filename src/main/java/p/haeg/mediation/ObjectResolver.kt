package p.haeg.mediation

import com.ironsource.mediationsdk.adunit.adapter.internal.BaseAdAdapter

/**
 * LevelPlay's objects by reflection: the root to search them from (the LevelPlay Unity bridge's singleton),
 * the network's own object inside one of LevelPlay's wrappers, and a LevelPlay ad's id.
 */
object ObjectResolver {

    private const val BRIDGE_CLASS = "com.ironsource.unity.androidbridge.LevelPlayBridge"

    /** The root of LevelPlay's objects, when the app has LevelPlay's Unity bridge; null otherwise. */
    @JvmStatic
    fun levelPlayInstance(): Any? =
        if (ClassUtils.isClassAvailable(BRIDGE_CLASS)) {
            // Any failure of the reflective call, such as a missing or throwing getInstance, gives
            // null.
            runCatching { Class.forName(BRIDGE_CLASS).getMethod("getInstance").invoke(null) }.getOrNull()
        } else null

    /** The network's own object inside a LevelPlay wrapper (smash, listener, adapter wrapper): its first field that is not LevelPlay's. */
    @JvmStatic
    fun unwrap(wrapper: Any?): Any? {
        // A null or non-wrapper value comes back unchanged, so callers can pass any object.
        if (wrapper == null || !isLevelPlay(wrapper)) return wrapper
        // Depth 0 reads only the wrapper's own fields and what they directly hold. The first value
        // outside these packages and the java and android ones wins. Null when none does.
        return ReflectionUtils2.walk(wrapper, 0) { _, value ->
            !isLevelPlay(value) && !value.javaClass.name.startsWith("java.") && !value.javaClass.name.startsWith("android.")
        }?.value()
    }

    /** Whether [adapter] is a LevelPlay ad adapter. */
    @JvmStatic
    fun isRewardedAdapter(adapter: Any?): Boolean = adapter is BaseAdAdapter<*, *>

    /** Whether the LevelPlay ad object carries its bid: a non-empty "serverData" or "adm" string within one hop. */
    @JvmStatic
    fun hasBiddingData(ad: Any?): Boolean = findBid(ad) != null

    /** The bid the LevelPlay ad object carries, handed to [callback] too. */
    @JvmStatic
    fun requestBiddingData(ad: Any?, callback: (Any?) -> Unit): Any? = findBid(ad).also(callback)

    private fun findBid(ad: Any?): String? = ad?.let {
        // Depth 1 reads the ad's fields and those of its fields' values. An empty string does not
        // count as a bid.
        ReflectionUtils2.walk(it, 1) { field, value ->
            (field.name == "serverData" || field.name == "adm") && (value as? String)?.isNotEmpty() == true
        }?.value() as? String
    }

    /** A LevelPlay ad object's ad id (its "adId" field). */
    @JvmStatic
    fun getAdId(ad: Any?): String? = FieldAccessor.getFieldValueInHierarchy(ad, "adId", 1, String::class.java)

    /**
     * Both package prefixes count as the mediation's own classes when unwrapping.
     */
    private fun isLevelPlay(value: Any): Boolean =
        value.javaClass.name.startsWith("com.ironsource.") || value.javaClass.name.startsWith("com.unity3d.mediation.")
}
