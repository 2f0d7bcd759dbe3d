/*
 * Pairs an optional rendered Ad with an optional VastError from one load.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast

import welvavik.sdkdevkit.android.adrenderer.internal.vast.model.VastError
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.Ad

internal data class VastAdLoadResult(
    val renderAd: Ad?,
    val error: VastError?
)
