package io.adn.sdk.internal.ui.common.design.compose

import io.adn.sdk.internal.domain.model.ui.LayoutPosition

/**
 * Determines the slide direction based on the layout position.
 * Elements on the left side slide left-to-right,
 * while elements on the right side slide right-to-left.
 */
internal fun LayoutPosition.toSlideDirection(): SlideDirection {
    // With no else branch, a new LayoutPosition value won't compile here until it is given a
    // direction.
    return when (this) {
        LayoutPosition.TopLeft, LayoutPosition.BottomLeft ->
            SlideDirection.LeftToRight
        LayoutPosition.TopRight, LayoutPosition.BottomRight ->
            SlideDirection.RightToLeft
    }
}
