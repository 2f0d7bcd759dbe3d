/*
 * No-argument function object for replay clicks: it calls onReplay, then extraOnClick when it is
 * non-null.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast.render.compose

internal class VastRendererDefaultReplayButtonClosure1x1x1x1(
    private val onReplay: () -> Unit,
    private val extraOnClick: (() -> Unit)?
) : Function0<Unit> {
    override fun invoke() {
        this.onReplay()
        this.extraOnClick?.invoke()
    }
}
