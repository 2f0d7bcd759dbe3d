package io.adn.sdk.internal.ui.fullscreen.model

import io.adn.sdk.internal.ui.common.model.ClickPosition

/** UI-only state for showing the bubble overlay. */
sealed class BubbleOverlayState {
    /** The bubble is not currently visible. */
    object Hidden : BubbleOverlayState()

    /**
     * The bubble is currently visible.
     * @param position The click position where the bubble is drawn.
     */
    data class Visible(val position: ClickPosition) : BubbleOverlayState()
}
