/*
 * Lists the events an AdController emits through its event flow.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast.render.ad

enum class AdControllerEvent {
    Impression,
    Skip,
    Error,
    Complete,
    ClickThrough,
    Dismiss,
}
