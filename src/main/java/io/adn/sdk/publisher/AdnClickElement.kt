package io.adn.sdk.publisher

/**
 * The ad element a user clicked.
 */
sealed class AdnClickElement(val key: String) {
    data object MainMedia : AdnClickElement("main_media")
    data object Cta : AdnClickElement("cta")
    data object Close : AdnClickElement("close")
    data object Privacy : AdnClickElement("privacy")
    data object GoToStore : AdnClickElement("go_to_store")
    data object StoreOverlay : AdnClickElement("store_overlay")
    data object BubbleOverlay : AdnClickElement("bubble_overlay")
}
