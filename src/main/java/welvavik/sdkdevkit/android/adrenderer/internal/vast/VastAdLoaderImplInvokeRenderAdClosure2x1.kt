/*
 * Wraps the loader's top-level render-ad load as a suspending function of a coroutine scope. It
 * works out the target linear file size and the screen data, then passes both with the parsed
 * document to tryLoadRenderAd.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast

import kotlinx.coroutines.CoroutineScope
import welvavik.sdkdevkit.android.adrenderer.internal.vast.model.Vast
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.Ad

/**
 * Loads the render ad for [vast], starting without any wrapper chain parameters.
 */
internal class VastAdLoaderImplInvokeRenderAdClosure2x1(
    private val impl: VastAdLoaderImpl,
    private val vast: Vast,
) : suspend (CoroutineScope) -> Ad? {
    override suspend fun invoke(scope: CoroutineScope): Ad? {
        val targetLinearFileSizeInMegabytes = impl.calculateTargetLinearFileSizeInMegabytes()
        val screenData = impl.screenService.invoke()
        // A null result means no ad could be loaded, and is returned to the caller as is.
        return impl.tryLoadRenderAd(
            vast,
            null,
            targetLinearFileSizeInMegabytes,
            screenData,
        )
    }
}
