package io.adn.sdk.internal.domain.model.ad

import io.adn.sdk.internal.domain.model.VideoMetadata

/**
 * Represents a creative element within a VAST response.
 *
 * This is a sealed interface that can be either a [Linear] (video) creative or a
 * [Companion] creative.
 *
 * @property id The identifier of the creative.
 * @property clickThroughUrl The click-through URL of the creative.
 * @property clickTracking List of click tracking URLs.
 */
internal sealed interface VastCreative {
    /**
     * May be null, and nothing here makes it unique, so it cannot serve alone as a key. The
     * interface is sealed, so exhaustive when expressions cover only Linear and Companion, and
     * adding a subtype makes them fail to compile. VastAdEntity.getCreativeByType returns only the
     * first creative of a type and ignores the later ones.
     */
    val id: String?
    val clickThroughUrl: String?
    val clickTracking: List<String>

    /**
     * Represents a Linear creative (video).
     *
     * @property skipOffset The offset at which the ad can be skipped.
     * @property mediaFileUrl The URL of the video file to be played.
     * @property deliveryMode The delivery mode of the video.
     * @property tracking Tracking events associated with the linear creative.
     * @property icon The icon associated with the creative, if available.
     */
    data class Linear(
        override val id: String?,
        val skipOffset: VastOffset?,
        val mediaFileUrl: String,
        val deliveryMode: String?,
        override val clickThroughUrl: String?,
        override val clickTracking: List<String>,
        val tracking: VastLinearTracking,
        val icon: VastIcon?,
        val videoMetadata: VideoMetadata?,
    ) : VastCreative

    /**
     * Represents a Companion creative.
     *
     * @property resources List of resources for the companion.
     * @property type The type of the companion.
     * @property creativeViewTracking Creative view tracking URLs.
     */
    data class Companion(
        override val id: String?,
        val resources: List<VastResource>,
        val type: String?,
        override val clickThroughUrl: String?,
        override val clickTracking: List<String>,
        val creativeViewTracking: List<String>,
    ) : VastCreative
}
