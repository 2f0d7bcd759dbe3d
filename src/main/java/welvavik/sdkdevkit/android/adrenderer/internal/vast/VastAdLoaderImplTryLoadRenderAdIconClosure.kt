/*
 * Wraps tryPrepareRenderIcon as a function from a list of model icons to one render icon or null,
 * holding no state but the loader.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast

import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.Icon

internal class VastAdLoaderImplTryLoadRenderAdIconClosure(
    private val impl: VastAdLoaderImpl,
) : (List<welvavik.sdkdevkit.android.adrenderer.internal.vast.model.Icon>) -> Icon? {
    override fun invoke(it: List<welvavik.sdkdevkit.android.adrenderer.internal.vast.model.Icon>): Icon? = impl.tryPrepareRenderIcon(
        it,
    )
}
