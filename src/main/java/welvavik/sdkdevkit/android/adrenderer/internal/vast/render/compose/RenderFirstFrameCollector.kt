/*
 * Calls the latest first-frame callback on every emission, whatever Boolean arrives.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast.render.compose

import androidx.compose.runtime.State

internal class RenderFirstFrameCollector(
    private val currentOnRenderFirstFrame: State<() -> Unit>
) {
    suspend operator fun invoke(rendered: Boolean) {
        currentOnRenderFirstFrame.value()
    }
}
