/*
 * Declares one destroy operation, which fullscreen ads inherit through FullscreenAd.
 */
package welvavik.sdkdevkit.android.adrenderer

interface Destroyable {
    fun destroy()
}
