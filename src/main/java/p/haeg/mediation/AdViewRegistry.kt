package p.haeg.mediation

import java.util.Collections
import java.util.WeakHashMap
import java.util.function.Consumer

/**
 * The ad views whose content is read once they are registered: [register] hands the callback the ad view to
 * read its content from, once per ad view and search depth (a view registered again with the same depth is
 * not read again).
 */
object AdViewRegistry {

    /**
     * Weak keys let registered views be collected. The map is synchronized because register can be
     * called from several threads.
     */
    private val depths: MutableMap<Any, Int> = Collections.synchronizedMap(WeakHashMap())

    @JvmStatic
    fun register(adView: Any?, md: Int, callback: Consumer<Any?>) {
        adView ?: return
        // put returns the previous depth. The same depth means the view was already read; a new
        // depth updates the record and reads again.
        if (depths.put(adView, md) == md) return
        runCatchingLog { callback.accept(adView) }
    }
}
