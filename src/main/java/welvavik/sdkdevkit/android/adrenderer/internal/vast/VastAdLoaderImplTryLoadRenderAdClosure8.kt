/*
 * Binds fixed screen data to tryPrepareRenderCompanion, so the loader can turn a list of model
 * companions into one render companion, or null, from that list alone.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast

import welvavik.sdkdevkit.android.adrenderer.internal.ScreenData
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.Companion

internal class VastAdLoaderImplTryLoadRenderAdClosure8(
    private val impl: VastAdLoaderImpl,
    private val screenData: ScreenData,
) : (List<welvavik.sdkdevkit.android.adrenderer.internal.vast.model.Companion>) -> Companion? {
    override fun invoke(it: List<welvavik.sdkdevkit.android.adrenderer.internal.vast.model.Companion>): Companion? = impl.tryPrepareRenderCompanion(
        it,
        screenData,
    )
}
