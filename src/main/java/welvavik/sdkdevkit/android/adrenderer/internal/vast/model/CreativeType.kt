/*
 * Names the two creative kinds this code distinguishes: Image and JS.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast.model

internal enum class CreativeType {
    Image,
    JS
}
