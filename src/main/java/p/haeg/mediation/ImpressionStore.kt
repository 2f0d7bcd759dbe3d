package p.haeg.mediation

import java.util.concurrent.ConcurrentHashMap

enum class ImpressionStatus { SUCCESS_IMPRESSION }

/** The ad objects whose impression was reported. */
object ImpressionStore {
    /**
     * Keys are held strongly, so an ad stays in memory until its entry is removed.
     */
    val map: ConcurrentHashMap<Any, ImpressionStatus> = ConcurrentHashMap()
}
