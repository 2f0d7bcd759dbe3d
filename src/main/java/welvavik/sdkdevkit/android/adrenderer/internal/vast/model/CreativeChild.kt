/*
 * A creative holds either one linear element or a list of companions, chosen by subtype.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast.model

internal sealed class CreativeChild {
    class Linear(val linear: welvavik.sdkdevkit.android.adrenderer.internal.vast.model.Linear) : CreativeChild()
    class Companions(val companions: List<Companion>) : CreativeChild()
}
