/*
 * Carries read-only settings for showing a VAST ad, including a function that builds the ad's View
 * from a Context and an AdViewModel.
 */
package welvavik.sdkdevkit.android.adrenderer.internal

import android.content.Context
import android.view.View
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.ad.AdViewModel
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.compose.defaultVastRenderer

/**
 * Skip and icon overrides default to null, and both delays default to 5 seconds.
 */
public class VastOptions(
    val overrideSkipEnabled : Boolean? = null,
    val overrideSkipEnabledDelaySeconds : Int = 5,
    val overrideIconEnabled : Boolean? = null,
    val closeDelaySeconds : Int = 5,
    val privacyUrl : String? = null,
    val VastRenderer: (Context, AdViewModel) -> View = defaultVastRenderer()
)
