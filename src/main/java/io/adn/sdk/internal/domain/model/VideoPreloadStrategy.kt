/*
 * Picks download or streaming for a video from a delivery mode string.
 */
package io.adn.sdk.internal.domain.model

enum class VideoPreloadStrategy {
    Download,
    Streaming,
    ;

    companion object {
        /**
         * Case-insensitive; only "streaming" gives Streaming, while null, "progressive" or
         * anything else gives Download.
         */
        fun from(deliveryMode: String?): VideoPreloadStrategy =
            when (deliveryMode?.lowercase()) {
                "streaming" -> Streaming
                "progressive" -> Download
                else -> Download
            }
    }
}
