/*
 * Fullscreen ad listener that adds an onSkip callback to the base listener events.
 */
package welvavik.sdkdevkit.android.adrenderer.internal

import welvavik.sdkdevkit.android.adrenderer.FullscreenAd

interface VastFullscreenAdListener : FullscreenAd.Listener {
    fun onSkip()
}
