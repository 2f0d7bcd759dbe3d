package p.haeg.mediation

/** Back-off of the WebView polling (ms): window.getEntries() polls, and the page-content checks before injecting. */
object TimingConfig {
    @JvmField
    val entriesPollDelays = longArrayOf(500L, 1000L, 2000L, 5000L)

    @JvmField
    val contentCheckDelays = intArrayOf(50, 100, 200, 400, 800, 1000)
}
