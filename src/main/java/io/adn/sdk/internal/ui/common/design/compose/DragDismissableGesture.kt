package io.adn.sdk.internal.ui.common.design.compose

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Lets the user drag the content down: released past [dismissThresholdPx] it slides out of the
 * container and [onDismiss] runs, otherwise it springs back.
 */
internal suspend fun PointerInputScope.dragDismissableGesture(
    animatable: Animatable<Float, AnimationVector1D>,
    dismissThresholdPx: Float,
    onDismiss: () -> Unit,
    coroutineScope: CoroutineScope,
    containerHeightPx: Float,
) {
    detectVerticalDragGestures(
        onVerticalDrag = { change, dragAmount ->
            change.consume()
            coroutineScope.launch { animatable.snapTo((animatable.value + dragAmount).coerceAtLeast(0f)) }
        },
        onDragEnd = {
            coroutineScope.launch {
                if (animatable.value > dismissThresholdPx) {
                    animatable.animateTo(containerHeightPx)
                    onDismiss()
                } else {
                    animatable.animateTo(0f)
                }
            }
        },
    )
}
