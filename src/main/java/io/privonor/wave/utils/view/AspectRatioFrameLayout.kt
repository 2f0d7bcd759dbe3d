package io.privonor.wave.utils.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import io.privonor.wave.ResizeMode

/**
 * A [FrameLayout] that sizes itself to the aspect ratio of its content (width / height),
 * as the [ResizeMode] says. A ratio of 0 or less leaves the measured size as it is.
 */
internal class AspectRatioFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    private var resizeMode = ResizeMode.FIT
    private var aspectRatio = 0f

    fun setResizeMode(resizeMode: ResizeMode) {
        // Only a real change triggers a new layout pass.
        if (this.resizeMode != resizeMode) {
            this.resizeMode = resizeMode
            requestLayout()
        }
    }

    fun setAspectRatio(aspectRatio: Float) {
        if (this.aspectRatio != aspectRatio) {
            this.aspectRatio = aspectRatio
            requestLayout()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // With no ratio set or a side measured as 0, the first measurement stands and nothing
        // divides by zero.
        if (aspectRatio <= 0f || measuredWidth == 0 || measuredHeight == 0) return
        var width = measuredWidth
        var height = measuredHeight
        when (resizeMode) {
            // FIT shrinks one side. A box wider than the ratio loses width, otherwise height. For
            // example, 1000x500 with ratio 1.0 becomes 500x500.
            ResizeMode.FIT ->
                if (width.toFloat() / height > aspectRatio) {
                    width = (height * aspectRatio).toInt()
                } else {
                    height = (width / aspectRatio).toInt()
                }
        }
        // Measures again with both sides exact, so the children get the fitted size.
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY),
        )
    }
}
