/*
 * Models the events an MRAID controller emits as a sealed hierarchy, so a when over it can cover
 * every case without an else branch. It has two stateless objects and two data classes.
 */
package io.adn.sdk.internal.ui.common.mraid

import io.adn.sdk.internal.ui.common.model.ClickPosition
import io.adn.sdk.internal.ui.fullscreen.model.UserInteractionType
import io.adn.sdk.publisher.AdnClickElement

internal sealed interface MraidControllerEvent {
    data object Displayed : MraidControllerEvent

    data object Dismiss : MraidControllerEvent

    /**
     * clickElement and clickPosition are nullable, so a click-through can be reported without
     * knowing which element was clicked or where.
     */
    data class ClickThrough(
        val hasUserClicked: Boolean,
        val clickElement: AdnClickElement?,
        val clickPosition: ClickPosition?,
    ) : MraidControllerEvent

    data class UserInteraction(
        val type: UserInteractionType,
    ) : MraidControllerEvent
}
