package io.adn.sdk.internal.domain.model.ad

/**
 * Represents a VAST (Video Ad Serving Template) ad.
 *
 * This entity holds a collection of creatives, tracking URLs for impressions and errors,
 * and the extensions of the ad.
 *
 * @property creatives List of creative elements listed in the ad.
 * @property impressionTracking List of impression tracking URLs.
 * @property errorTracking List of error tracking URLs.
 * @property extensions List of VAST extensions.
 */
internal data class VastAdEntity(
    val creatives: List<VastCreative>,
    val impressionTracking: List<String>,
    val errorTracking: List<String>,
    val extensions: List<VastExtension>,
) {

    /**
     * Retrieves the first creative that matches the specified type.
     *
     * @param T The type of the creative to filter for (must be a [VastCreative]).
     * @return The first creative matching type [T], or null if none are found.
     */
    inline fun <reified T : VastCreative> getCreativeByType(): T? = creatives.filterIsInstance<T>().firstOrNull()
}
