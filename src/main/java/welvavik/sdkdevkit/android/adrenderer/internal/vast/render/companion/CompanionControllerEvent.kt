/*
 * Outcomes that a companion controller reports to collectors of its event flow.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast.render.companion

enum class CompanionControllerEvent {
    Displayed,
    Error,
    ClickThrough
}
