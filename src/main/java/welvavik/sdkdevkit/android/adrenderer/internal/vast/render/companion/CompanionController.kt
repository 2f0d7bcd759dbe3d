/*
 * Declares the companion ad controller contract: view-model callbacks and a resource, plus an
 * event stream, destruction, and state saving.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast.render.companion

import kotlinx.coroutines.flow.Flow

import welvavik.sdkdevkit.android.adrenderer.Destroyable
import welvavik.sdkdevkit.android.adrenderer.internal.StateSaver

interface CompanionController: CompanionViewModel, Destroyable, StateSaver<CompanionState> {
    val event: Flow<CompanionControllerEvent>
}
