/*
 * Chooses where a player reads media from, preferring a local file path over a streaming URL.
 */
package io.adn.sdk.internal.domain.model.ad

sealed interface PlayerSource {
    data class Local(val filePath: String) : PlayerSource
    data class Streaming(val url: String) : PlayerSource

    companion object {
        /**
         * Blank counts as absent; if both are null or blank, returns null.
         */
        fun build(filePath: String?, url: String?): PlayerSource? {
            return when {
                !filePath.isNullOrBlank() -> Local(filePath)
                !url.isNullOrBlank() -> Streaming(url)
                else -> null
            }
        }
    }
}
