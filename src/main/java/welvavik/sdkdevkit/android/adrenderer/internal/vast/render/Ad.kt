package welvavik.sdkdevkit.android.adrenderer.internal.vast.render

/** A VAST ad ready to be shown: its video (downloaded), its end card and the ad-level trackers, wrappers' included. */
internal class Ad(
    val linear: Linear,
    val companion: Companion?,
    val impressionTracking: List<String>,
    val errorTracking: List<String>
)
