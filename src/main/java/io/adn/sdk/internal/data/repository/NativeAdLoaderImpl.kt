/*
 * Turns a bid response into a native ad in two stages: loadAdMetadata parses the ad markup into
 * lightweight asset metadata, link and trackers, and loadNativeAdAssets later resolves that
 * metadata into loaded media and text assets. Image assets are downloaded through the file loader,
 * and video assets first go through the VAST loader and then the video loader. The VAST impression
 * and click trackers of each video are appended to the ad-level tracker lists. Both stages run on
 * the injected IO dispatcher.
 */
package io.adn.sdk.internal.data.repository

import io.adn.sdk.internal.common.logger.Logger
import io.adn.sdk.internal.data.mapper.mapAdMeasurementVerificationResources
import io.adn.sdk.internal.data.mapper.mapAspectRatio
import io.adn.sdk.internal.data.mapper.mapToNativeAdData
import io.adn.sdk.internal.data.mapper.mapToNativeAdDataMetadata
import io.adn.sdk.internal.data.mapper.mapToNativeAdImage
import io.adn.sdk.internal.data.mapper.mapToNativeAdLink
import io.adn.sdk.internal.data.mapper.mapToNativeAdTitle
import io.adn.sdk.internal.data.mapper.mapToNativeAdTitleMetadata
import io.adn.sdk.internal.data.mapper.mapToNativeAdVideo
import io.adn.sdk.internal.data.parser.AdJsonParser
import io.adn.sdk.internal.domain.error.AdError
import io.adn.sdk.internal.domain.error.AdException
import io.adn.sdk.internal.domain.model.VideoPreloadStrategy
import io.adn.sdk.internal.domain.model.ad.BidResponse
import io.adn.sdk.internal.domain.model.ad.FileContentType
import io.adn.sdk.internal.domain.model.ad.FileResource
import io.adn.sdk.internal.domain.model.ad.NativeAdAsset
import io.adn.sdk.internal.domain.model.ad.NativeAdAssetMetadata
import io.adn.sdk.internal.domain.model.ad.NativeAdEntity
import io.adn.sdk.internal.domain.model.ad.NativeAdMetadata
import io.adn.sdk.internal.domain.model.ad.VastCreative
import io.adn.sdk.internal.domain.repository.AdFileLoader
import io.adn.sdk.internal.domain.repository.NativeAdLoader
import io.adn.sdk.internal.domain.repository.VastLoader
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private const val CLASS_NAME = "NativeAdLoader"

/**
 * ioDispatcher defaults to Dispatchers.IO and can be replaced, for example with a test dispatcher.
 */
internal class NativeAdLoaderImpl(
    private val jsonParser: AdJsonParser,
    private val vastLoader: VastLoader,
    private val fileLoader: AdFileLoader,
    private val videoLoader: AdVideoLoader,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
) : NativeAdLoader {

    /**
     * Only parses and maps the markup; no files or VAST documents are fetched in this stage.
     */
    override suspend fun loadAdMetadata(bidResponse: BidResponse): NativeAdMetadata =
        withContext(ioDispatcher) {
            val nativeAd = jsonParser.parseNativeAdContent(bidResponse.adm).native

            // The when branches are checked in order, so an asset carrying both a title and an
            // image becomes title metadata only. An asset with none of the four kinds is dropped
            // by mapNotNull.
            val nativeAdAssetMetadata = nativeAd.assets
                .mapNotNull { asset ->
                    when {
                        asset.title != null -> {
                            mapToNativeAdTitleMetadata(asset.id, asset.title.text)
                        }

                        asset.data != null -> {
                            mapToNativeAdDataMetadata(asset.id, asset.data)
                        }

                        asset.img != null -> {
                            NativeAdAssetMetadata.ImageMetadata(
                                id = asset.id,
                                url = asset.img.url,
                                aspectRatio = mapAspectRatio(asset.img.ext?.aspectratio)
                            )
                        }

                        asset.video != null -> {
                            NativeAdAssetMetadata.VideoMetadata(
                                id = asset.id,
                                vastTag = asset.video.vasttag,
                                aspectRatio = mapAspectRatio(asset.video.ext?.aspectratio)
                            )
                        }

                        else -> null
                    }
                }

            NativeAdMetadata(
                assets = nativeAdAssetMetadata,
                link = mapToNativeAdLink(
                    link = nativeAd.link,
                    ext = nativeAd.ext,
                    eventTrackers = nativeAd.eventtrackers
                ),
                impressionTrackers = nativeAd.imptrackers.toMutableList(),
                extra = bidResponse.extras,
                adMeasurementVerificationResources = mapAdMeasurementVerificationResources(
                    nativeAd.eventtrackers,
                )
            )
        }

    /**
     * All assets load one after another in list order. The first asset that fails throws, so the
     * whole entity fails and no partial entity is returned.
     */
    override suspend fun loadNativeAdAssets(metadata: NativeAdMetadata): NativeAdEntity =
        withContext(ioDispatcher) {
            // Fresh mutable copies are used so that video loading can append VAST trackers without
            // changing the metadata. Example: metadata impression trackers [a] plus a video whose
            // VAST lists [b, c] give the entity [a, b, c].
            val impressionTrackers = metadata.impressionTrackers.toMutableList()
            val clickTrackers = metadata.link.clickTrackers.toMutableList()
            return@withContext NativeAdEntity(
                assets = metadata.assets.map { asset ->
                    when (asset) {
                        is NativeAdAssetMetadata.ImageMetadata -> {
                            loadNativeAdImage(
                                id = asset.id,
                                imageUrl = asset.url,
                                imageAspectRatio = asset.aspectRatio.toString()
                            )
                        }

                        is NativeAdAssetMetadata.VideoMetadata -> {
                            loadNativeAdVideo(
                                id = asset.id,
                                vastTag = asset.vastTag,
                                aspectRatio = asset.aspectRatio.toString(),
                                impTrackers = impressionTrackers,
                                clickTrackers = clickTrackers
                            )
                        }

                        is NativeAdAssetMetadata.TitleMetadata -> {
                            mapToNativeAdTitle(asset.id, asset.text)
                        }

                        is NativeAdAssetMetadata.DataMetadata -> {
                            mapToNativeAdData(asset.id, asset.value)
                        }
                    }
                },
                link = metadata.link.copy(clickTrackers = clickTrackers),
                impressionTrackers = impressionTrackers,
                extra = metadata.extra,
                adMeasurementVerificationResources = metadata.adMeasurementVerificationResources
            )
        }

    /**
     * Shared by image loading. A failed Result is logged and then rethrown as its exception by
     * getOrThrow.
     */
    private suspend fun loadAssetFile(
        url: String,
        contentType: FileContentType
    ): FileResource.Local {
        return fileLoader.loadAdFile(url, contentType)
            .onFailure { error -> Logger.e(CLASS_NAME, error) }
            .getOrThrow()
    }

    private suspend fun loadNativeAdImage(
        id: Int,
        imageUrl: String,
        imageAspectRatio: String
    ): NativeAdAsset.Media.Image {
        val result = loadAssetFile(imageUrl, FileContentType.Image)
        return mapToNativeAdImage(id, imageUrl, imageAspectRatio, result)
    }

    /**
     * impTrackers and clickTrackers are the lists owned by loadNativeAdAssets. They are changed in
     * place, and every video asset in the ad adds to the same two lists.
     */
    private suspend fun loadNativeAdVideo(
        id: Int,
        vastTag: String,
        aspectRatio: String,
        impTrackers: MutableList<String>,
        clickTrackers: MutableList<String>
    ): NativeAdAsset.Media.Video {
        val vastEntity = vastLoader.invoke(vastTag)

        // Only the first linear creative is used and any other creatives are ignored. A VAST
        // response with no linear creative fails with NoCreativesError.
        val linear = vastEntity.creatives
            .filterIsInstance<VastCreative.Linear>()
            .firstOrNull() ?: throw AdException(AdError.NoCreativesError)
        val preloadStrategy = VideoPreloadStrategy.from(linear.deliveryMode)

        // A failed video load is logged and rethrown before the also block runs. Because of this,
        // trackers are appended only for videos that loaded.
        return videoLoader.load(linear.mediaFileUrl, preloadStrategy, linear.videoMetadata)
            .onFailure { error -> Logger.e(CLASS_NAME, error) }
            .getOrThrow()
            .also { _ ->
                impTrackers.addAll(vastEntity.impressionTracking)
                // The click trackers are taken from the chosen linear creative. The impression
                // trackers come from the whole VAST entity.
                clickTrackers.addAll(linear.clickTracking)
            }
            .let { resource -> mapToNativeAdVideo(id, aspectRatio, linear, resource) }
    }
}
