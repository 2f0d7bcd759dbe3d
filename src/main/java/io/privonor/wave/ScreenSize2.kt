/*
 * Holds an immutable width and height pair, computes orientation and aspect ratio once at
 * construction, and flips orientation by swapping dimensions. Equality and hash use only width and
 * height.
 */
package io.privonor.wave

import kotlin.math.max

class ScreenSize2(val width: Int = 0, val height: Int = 0) {
    /**
     * A square size counts as portrait, so toPortrait returns it unchanged and toLandscape swaps
     * it to the same values.
     */
    private val portrait = width <= height
    /**
     * Height is clamped to at least 1, so zero height avoids division by zero; 1080 by 1920 gives
     * 0.5625.
     */
    val aspectRatio: Double = width.toDouble() / max(height, 1).toDouble()

    val isPortrait: Boolean
        get() = portrait

    operator fun component1(): Int = width

    operator fun component2(): Int = height

    fun swapDimensions(): ScreenSize2 = ScreenSize2(height, width)

    fun toLandscape(): ScreenSize2 =
        if (portrait) {
            swapDimensions()
        } else {
            this
        }

    fun toPortrait(): ScreenSize2 =
        if (portrait) {
            this
        } else {
            swapDimensions()
        }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ScreenSize2) return false

        if (width != other.width) return false
        if (height != other.height) return false

        return true
    }

    override fun hashCode(): Int {
        var result = width.hashCode()
        result = 31 * result + height.hashCode()
        return result
    }

    override fun toString(): String = "Size(width=$width, height=$height)"

}
