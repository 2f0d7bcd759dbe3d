/*
 * Builds a fullscreen ad from ad markup and an optional creative type, returning it cast to the
 * public listener and options types.
 */
package welvavik.sdkdevkit.android.adrenderer

import android.app.Activity

fun FullscreenAd(
    activity: Activity,
    creativeType: CreativeType? = null,
    adm: String,
    listener: FullscreenAdListener?
): FullscreenAd<FullscreenAdListener, FullscreenAdOptions> {
    return FullscreenAdImpl(activity, creativeType, adm, listener) as FullscreenAd<FullscreenAdListener, FullscreenAdOptions>
}
