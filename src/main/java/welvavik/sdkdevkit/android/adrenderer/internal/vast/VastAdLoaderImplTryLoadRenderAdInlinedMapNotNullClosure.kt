/*
 * Acts as a lazy mapNotNull over a flow of model ads. Nothing runs until collect is called. Then
 * each upstream ad is loaded into a render ad, one at a time and in upstream order, and only
 * non-null results reach the downstream collector. The wrapper chain parameters, target file size
 * and screen data are fixed at construction and shared by every ad.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import welvavik.sdkdevkit.android.adrenderer.internal.ScreenData
import welvavik.sdkdevkit.android.adrenderer.internal.vast.model.AdChild
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.Ad

/**
 * Maps each model ad to a render ad, following wrappers, and drops the ones that could not be loaded.
 */
internal class VastAdLoaderImplTryLoadRenderAdInlinedMapNotNullClosure(
    private val upstream: Flow<welvavik.sdkdevkit.android.adrenderer.internal.vast.model.Ad>,
    private val impl: VastAdLoaderImpl,
    private val params: VastAdLoaderImpl.WrapperChainParams?,
    private val targetLinearFileSizeInMegabytes: Double,
    private val screenData: ScreenData,
) : Flow<Ad> {
    override suspend fun collect(collector: FlowCollector<Ad>) = upstream.collect(
        collector = object : FlowCollector<welvavik.sdkdevkit.android.adrenderer.internal.vast.model.Ad> {
            override suspend fun emit(value: welvavik.sdkdevkit.android.adrenderer.internal.vast.model.Ad) {
                // Inline ads get only the chain's aggregated data, or null when there are no
                // parameters. Wrappers get the whole params, so the chain can carry on from them.
                val result = when (val child = value.child) {
                    is AdChild.InLine -> impl.tryLoadRenderAd(
                        child.inline,
                        params?.aggregatedWrapperChainData,
                        targetLinearFileSizeInMegabytes,
                        screenData,
                    )

                    is AdChild.Wrapper -> impl.tryLoadRenderAd(
                        child.wrapper,
                        params,
                        targetLinearFileSizeInMegabytes,
                        screenData,
                    )
                }
                if (result != null) collector.emit(result)
            }
        },
    )
}
