/*
 * Contract between a companion view and its controller: the view observes the resource and reports
 * errors, display and clicks back.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast.render.companion

import kotlinx.coroutines.flow.StateFlow

import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.PreparedVastResource

interface CompanionViewModel {
    val resource: StateFlow<PreparedVastResource?>
    fun onError()
    fun onDisplayed()
    fun onClickThrough()
}
