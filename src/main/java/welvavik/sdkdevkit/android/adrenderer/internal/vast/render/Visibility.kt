/*
 * Declares a contract for content that can be shown and hidden.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast.render

interface Visibility {
    fun show()
    fun hide()
}
