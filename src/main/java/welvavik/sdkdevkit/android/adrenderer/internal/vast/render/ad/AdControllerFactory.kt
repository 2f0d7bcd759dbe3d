/*
 * Builds an AdController by wrapping ad state in an AdControllerImpl, either from a parsed Ad or
 * from an AdState the caller already holds. The first overload derives linear, companion and
 * tracker state from the Ad, bundles them into an AdState and hands that on. The second passes a
 * given AdState straight through. Both overloads forward the skip, icon, close-delay and privacy
 * settings unchanged.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast.render.ad

import android.app.Activity
import welvavik.sdkdevkit.android.adrenderer.internal.ExternalLinkHandler
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.Ad
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.companion.CompanionState
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.linear.LinearState

/**
 * The capitalized name lets callers write AdController(...) like a constructor while the concrete
 * type stays AdControllerImpl; the suppression silences the naming check this style would trigger.
 */
@Suppress("FunctionName")
internal fun AdController(
    ad: Ad,
    externalLinkHandler: ExternalLinkHandler,
    activity: Activity,
    mute: Boolean,
    overrideSkipEnabled: Boolean?,
    overrideSkipEnabledDelaySeconds: Int,
    overrideIconEnabled: Boolean?,
    closeDelaySeconds: Int,
    privacyUrl: String?
): AdController {
    val linearState = LinearState(ad.linear, 0, mute)
    // An ad without a companion yields a null companionState, which AdState keeps as a nullable
    // field.
    val companionState = ad.companion?.let { companion -> CompanionState(companion) }
    // Impression and error URLs come from the ad itself, while close and click URLs come from the
    // linear part's tracking.
    val vastTrackerState = AdVastTrackerState(
        impressions = ad.impressionTracking,
        close = ad.linear.tracking.closeLinear,
        errors = ad.errorTracking,
        clicks = ad.linear.tracking.click
    )
    // currentAdPart is left at its default of null here.
    val adState = AdState(linearState, companionState, vastTrackerState)
    return AdControllerImpl(
        adState,
        externalLinkHandler,
        activity,
        overrideSkipEnabled,
        overrideSkipEnabledDelaySeconds,
        overrideIconEnabled,
        closeDelaySeconds,
        privacyUrl
    )
}

/**
 * This overload takes no mute flag, because in the other overload mute is only passed into
 * LinearState, which the given AdState already contains.
 */
@Suppress("FunctionName")
internal fun AdController(
    adState: AdState,
    externalLinkHandler: ExternalLinkHandler,
    activity: Activity,
    overrideSkipEnabled: Boolean?,
    overrideSkipEnabledDelaySeconds: Int,
    overrideIconEnabled: Boolean?,
    closeDelaySeconds: Int,
    privacyUrl: String?
): AdController {
    return AdControllerImpl(
        adState,
        externalLinkHandler,
        activity,
        overrideSkipEnabled,
        overrideSkipEnabledDelaySeconds,
        overrideIconEnabled,
        closeDelaySeconds,
        privacyUrl
    )
}
