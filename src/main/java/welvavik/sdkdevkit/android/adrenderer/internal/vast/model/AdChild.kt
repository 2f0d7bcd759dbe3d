/*
 * Sealed, so a when over an ad's child covers exactly the InLine and Wrapper cases.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast.model

internal sealed class AdChild {
    class InLine(val inline: welvavik.sdkdevkit.android.adrenderer.internal.vast.model.InLine) : AdChild()
    class Wrapper(val wrapper: welvavik.sdkdevkit.android.adrenderer.internal.vast.model.Wrapper) : AdChild()
}
