/*
 * Plain snapshot of the tracking URLs a companion tracker has not yet fired.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast.render.companion

class CompanionVastTrackerState(
    val clickTracking: List<String>,
    val creativeViewTracking: List<String>,
)
