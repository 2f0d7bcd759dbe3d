package io.adn.sdk.internal.domain.model.ad

/**
 * A creative resource with a priority; each resource type has its own default priority.
 */
sealed interface VastResource {
    /**
     * Defaults are Image 0, IFrame 1, Html 2; any can be overridden, so two types may share a
     * priority.
     */
    val priority: Int

    data class Image(
        val url: String,
        override val priority: Int = 0
    ) : VastResource

    data class IFrame(
        val url: String,
        val delivery: IFrameDelivery = IFrameDelivery.DOWNLOAD,
        override val priority: Int = 1
    ) : VastResource

    data class Html(
        val content: String,
        override val priority: Int = 2
    ) : VastResource
}
