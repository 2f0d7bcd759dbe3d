/*
 * Groups the display options for each creative type (VAST, MRAID and static), each defaulting to a
 * newly built options object.
 */
package welvavik.sdkdevkit.android.adrenderer

import welvavik.sdkdevkit.android.adrenderer.internal.AdWebViewOptions
import welvavik.sdkdevkit.android.adrenderer.internal.VastOptions

class FullscreenAdOptions (
    val vastOptions: VastOptions = VastOptions(),
    val mraidOptions: AdWebViewOptions = AdWebViewOptions(),
    val staticOptions: AdWebViewOptions = AdWebViewOptions()
)
