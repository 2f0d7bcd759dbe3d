/*
 * Lazily filters and maps a flow of media files. On collection, each file is fetched through the
 * media repository one at a time and in upstream order, and only files returned as a Result.File
 * go on downstream.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast

import java.io.File
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import welvavik.sdkdevkit.android.adrenderer.internal.vast.model.MediaFile
import welvavik.sdkdevkit.android.adrenderer.internal.vast.model.VastError

/**
 * Pairs each media file with its downloaded file; files that could not be fetched are reported and dropped.
 */
internal class VastAdLoaderImplTryPrepareRenderLinearInlinedMapNotNullClosure(
    private val upstream: Flow<MediaFile>,
    private val impl: VastAdLoaderImpl,
    private val aggregatedErrorUrls: List<String>,
): Flow<Pair<MediaFile, File>> {
    override suspend fun collect(collector: FlowCollector<Pair<MediaFile, File>>) = upstream.collect(
        collector = object : FlowCollector<MediaFile> {
            override suspend fun emit(value: MediaFile) {
                val file = value
                val mediaFile = impl.vastMediaRepository.getMediaFile(file.mediaFileUrl)
                val result = if (mediaFile is Result.File) {
                    file to mediaFile.file
                } else {
                    // Any other repository result sends VastLinearFileNotFoundError with the
                    // aggregated error URLs, once for each failed file, and the flow goes on with
                    // the next file instead of stopping.
                    impl.sendVastError(aggregatedErrorUrls, VastError.VastLinearFileNotFoundError)
                    null
                }
                if (result != null) collector.emit(result)
            }
        },
    )
}
