package p.haeg.mediation

/** When an extractor's ad data was loaded, and for how long it holds. */
open class AdLoadState @JvmOverloads constructor(
    val loadedAt: Long = System.currentTimeMillis(),
    val validForMs: Long = Long.MAX_VALUE
) {
    /**
     * The test is strictly greater, so an age of exactly validForMs still holds. The default
     * Long.MAX_VALUE never expires.
     */
    open fun isExpired(): Boolean = System.currentTimeMillis() - loadedAt > validForMs
}
