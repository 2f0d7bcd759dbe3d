/*
 * Adapts native ad metadata to the publisher renderer interface by pulling the title, body,
 * call-to-action and aspect ratio out of the asset list by fixed asset ids, once at construction.
 * Media view, advertiser, icon, privacy view and custom lookups are fixed to null, and the media
 * composable draws nothing.
 */
package io.adn.sdk.internal.ui.nativead

import android.net.Uri
import android.view.View
import androidx.compose.runtime.Composable
import io.adn.sdk.internal.common.utils.randomUUID
import io.adn.sdk.internal.domain.model.ad.NativeAdAssetMetadata
import io.adn.sdk.internal.domain.model.ad.NativeAdMetadata
import io.adn.sdk.publisher.AdnNativeAdRenderer
import io.adn.sdk.publisher.AdnNativeMediaOptions

internal class MetadataAdRenderer(
    metadata: NativeAdMetadata
) : AdnNativeAdRenderer {

    /**
     * Each renderer instance gets its own identifier when it is constructed.
     */
    override val uuid = randomUUID()

    /**
     * This is null when no title asset carries this id.
     */
    override val title = metadata.assets.getTypedAssetById<NativeAdAssetMetadata.TitleMetadata>(1)?.text

    override val body = metadata.assets.getTypedAssetById<NativeAdAssetMetadata.DataMetadata>(3)?.value

    override val callToAction = metadata.assets.getTypedAssetById<NativeAdAssetMetadata.DataMetadata>(6)?.value

    override val mainMediaView: View? = null

    override val advertiser: String? = null

    override val iconUri: Uri? = null

    // The main video's aspect ratio wins; the main image is only consulted when there is no video.
    override val aspectRatio = metadata.assets.getTypedAssetById<NativeAdAssetMetadata.VideoMetadata>(5)?.aspectRatio
        ?: (
            metadata.assets.getTypedAssetById<NativeAdAssetMetadata.ImageMetadata>(4)?.aspectRatio ?: 0f
        )

    override val privacyView: View? = null

    override fun customData(id: Int): String? = null

    override fun customMedia(id: Int): Uri? = null

    override fun mainMediaComposable(
        options: AdnNativeMediaOptions,
        onClicked: () -> Unit
    ): @Composable () -> Unit = {}
}

/**
 * Type filtering runs before the id match, so an asset with the right id but another type gives
 * null, and among duplicates the first in list order wins.
 */
private inline fun <reified T : NativeAdAssetMetadata> List<NativeAdAssetMetadata>.getTypedAssetById(id: Int): T? =
    filterIsInstance<T>().firstOrNull { it.id == id }
