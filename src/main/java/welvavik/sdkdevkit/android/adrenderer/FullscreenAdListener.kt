/*
 * Exposes the internal VAST listener contract as the public fullscreen listener type.
 */
package welvavik.sdkdevkit.android.adrenderer

import welvavik.sdkdevkit.android.adrenderer.internal.VastFullscreenAdListener

interface FullscreenAdListener : VastFullscreenAdListener
