/*
 * Defines an ad controller that combines AdViewModel, Destroyable and saving of AdState, and adds
 * an event flow and a show call.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast.render.ad

import kotlinx.coroutines.flow.Flow
import welvavik.sdkdevkit.android.adrenderer.Destroyable
import welvavik.sdkdevkit.android.adrenderer.internal.StateSaver

internal interface AdController : AdViewModel, Destroyable, StateSaver<AdState> {
    val event: Flow<AdControllerEvent>
    fun show()
}
