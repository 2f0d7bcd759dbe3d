/*
 * Defines what the ad screen observes and calls. Flows expose the active ad part, replay and
 * call-to-action availability, and the close state. The user-action methods report taps and timer
 * events back to the implementation.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast.render.ad

import kotlinx.coroutines.flow.StateFlow
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.companion.CompanionViewModel
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.linear.LinearViewModel

interface AdViewModel {
    /**
     * The part being shown is either the linear ad or its companion, each with its own view model.
     */
    sealed class AdPart {
        data class Linear(val viewModel: LinearViewModel) : AdPart()
        data class Companion(val viewModel: CompanionViewModel) : AdPart()
    }

    /**
     * Close is either usable now or needs a given number of seconds to pass first; a null
     * closeAction flow value means neither applies.
     */
    sealed class CloseAction {
        object Available : CloseAction()
        data class RequiresDelay(val seconds: Int) : CloseAction()
    }

    val currentAdPart: StateFlow<AdPart?>
    val canReplay: StateFlow<Boolean>
    val privacyAvailable: Boolean
    val ctaAvailable: StateFlow<Boolean>
    val closeAction: StateFlow<CloseAction?>
    fun onCTA()
    fun onReplay()
    fun onPrivacy()
    fun onClose()
    fun onCloseDelayPassed()
}
