/*
 * Outlines a speech bubble as one closed path. The path runs clockwise from the top-left, with
 * four quarter-circle corners of radius cornerRadiusDp. A curved tail of height tickHeightDp hangs
 * just below the bottom edge, near the horizontal centre. Both dimensions are converted to pixels
 * with the density of each call.
 */
package io.adn.sdk.internal.ui.common.design.compose

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection

/**
 * Rounded-rectangle [Shape] with a curved tail that protrudes below the bottom edge
 * near its horizontal centre.
 */
class BubbleShape(
    private val cornerRadiusDp: Dp,
    private val tickHeightDp: Dp,
) : Shape {

    /**
     * Corners assume 2 * radius fits within both width and height; otherwise the corner rectangles
     * overlap and the edges cross.
     */
    override fun createOutline(size: Size, layoutDirection: LayoutDirection, density: Density): Outline {
        val radius = with(density) { cornerRadiusDp.toPx() }
        val tickHeight = with(density) { tickHeightDp.toPx() }
        // Tail anchor; the tail itself leans left of this point.
        val cx = size.width * 0.5f

        val path = Path()

        // Top edge and top-right corner
        path.moveTo(radius, 0f)
        path.lineTo(size.width - radius, 0f)
        // In y-down coordinates, 270° is the top of the oval, and a +90° sweep turns clockwise to
        // its right side. With forceMoveTo false, each arc joins the previous point with a line.
        path.arcTo(Rect(size.width - 2 * radius, 0f, size.width, 2 * radius), 270f, 90f, false)

        // Right edge and bottom-right corner
        path.lineTo(size.width, size.height - radius)
        path.arcTo(
            Rect(size.width - 2 * radius, size.height - 2 * radius, size.width, size.height),
            0f,
            90f,
            false,
        )

        // Bottom edge then the tail
        path.lineTo(cx + 1.5f * tickHeight, size.height)
        // Leaves the bottom edge at cx + 1.5t and curves down to the tip at (cx - 0.5t, height +
        // t). With t = 10 px and cx = 100, it starts at x = 115 and the tip sits at x = 95, 10 px
        // below the box.
        path.cubicTo(
            cx + 0.6f * tickHeight,
            size.height,
            cx,
            size.height + 0.9f * tickHeight,
            cx - 0.5f * tickHeight,
            size.height + tickHeight,
        )
        // Returns to the bottom edge at cx - 0.3t (x = 97 in that example), pulled slightly left
        // by the control point.
        path.quadraticBezierTo(
            cx - 0.4f * tickHeight,
            size.height + 0.4f * tickHeight,
            cx - 0.3f * tickHeight,
            size.height,
        )

        // Bottom-left corner
        path.lineTo(radius, size.height)
        // Sweeps from the bottom (90°) to the left side (180°) of the oval.
        path.arcTo(Rect(0f, size.height - 2 * radius, 2 * radius, size.height), 90f, 90f, false)

        // Left edge and back to the top-left corner
        path.lineTo(0f, radius)
        // Sweeps from the left side (180°) to the top (270°), ending at (radius, 0), where the
        // path began.
        path.arcTo(Rect(0f, 0f, 2 * radius, 2 * radius), 180f, 90f, false)
        path.close()

        // The tail lies below size.height, outside the bounds this shape is given.
        return Outline.Generic(path)
    }
}
