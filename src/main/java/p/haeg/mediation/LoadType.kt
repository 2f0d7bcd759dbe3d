package p.haeg.mediation

/**
 * How an ad's creative is rendered (also read as its load priority): unknown, a plain ad, a video or an HTML/MRAID page.
 */
enum class LoadType {
    /**
     * UNKNOWN is first and so has ordinal 0; keep new kinds after it.
     */
    UNKNOWN,
    NORMAL,
    VIDEO,
    HTML
}
