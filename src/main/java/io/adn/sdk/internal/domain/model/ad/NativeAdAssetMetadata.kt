package io.adn.sdk.internal.domain.model.ad

/**
 * A sealed hierarchy that represents the type of asset and the data it contains.
 */
internal sealed interface NativeAdAssetMetadata {
    /**
     * Asset id; entities pick each slot by asset kind together with this id.
     */
    val id: Int

    /**
     * Title text of the ad.
     *
     * @property text The text content of the asset.
     */
    data class TitleMetadata(
        override val id: Int,
        val text: String,
    ) : NativeAdAssetMetadata

    /**
     * Images like icon and media when an image is used.
     *
     * @property url The URL of the image.
     * @property aspectRatio The aspect ratio of the image, represented as a float.
     */
    data class ImageMetadata(
        override val id: Int,
        val url: String,
        val aspectRatio: Float = 0f,
    ) : NativeAdAssetMetadata

    /**
     * Video asset described by a VAST tag; aspectRatio defaults to 0f when not given, as for
     * images.
     */
    data class VideoMetadata(
        override val id: Int,
        val vastTag: String,
        val aspectRatio: Float = 0f,
    ) : NativeAdAssetMetadata

    data class DataMetadata(
        override val id: Int,
        val value: String,
    ) : NativeAdAssetMetadata
}
