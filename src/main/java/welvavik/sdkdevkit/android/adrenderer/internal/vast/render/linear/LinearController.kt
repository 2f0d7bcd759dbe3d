package welvavik.sdkdevkit.android.adrenderer.internal.vast.render.linear

import kotlinx.coroutines.flow.Flow
import welvavik.sdkdevkit.android.adrenderer.Destroyable
import welvavik.sdkdevkit.android.adrenderer.internal.StateSaver

internal interface LinearController : LinearViewModel, Destroyable, StateSaver<LinearState> {
    val event: Flow<LinearControllerEvent>
    /**
     * The last reported playback position, in ms.
     */
    val positionMillis: Int
    /**
     * Fires rewind, then restarts the video from 0.
     */
    fun replay()
}

internal enum class LinearControllerEvent {
    Displayed,
    Error,
    Skip,
    ClickThrough,
    Complete,
}
