/*
 * Builds a fullscreen ad from the adm string and returns it only as the FullscreenAd interface
 * type.
 */
package welvavik.sdkdevkit.android.adrenderer.internal

import android.app.Activity
import welvavik.sdkdevkit.android.adrenderer.FullscreenAd
import welvavik.sdkdevkit.android.adrenderer.internal.vast.VastAdLoader

/**
 * loadVast defaults to a loader built from the same activity.
 */
internal fun VastFullscreenAd(
    activity : Activity,
    adm : String,
    listener : VastFullscreenAdListener?,
    loadVast : VastAdLoader = VastAdLoader(activity)
) : FullscreenAd<VastFullscreenAdListener, VastOptions> =
    VastFullscreenAdImpl(activity, adm, listener, loadVast)
