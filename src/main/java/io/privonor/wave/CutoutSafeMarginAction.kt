/*
 * Moves a view clear of a display cutout it overlaps by adding safe-area insets to each side whose
 * initial margin is positive.
 */
package io.privonor.wave

import android.graphics.Rect
import android.view.View

internal object CutoutSafeMarginAction {
    fun applyCutoutSafeMargin(
        view: View,
        cutout: Rect,
        safeArea: Rect,
        initialPadding: Rect,
        initialMargin: Rect,
    ) {
        if (view.isOverlapping(cutout)) {
            view.setViewMarginsFromRect(initialMargin.plusInsets(safeArea))
        }
    }
}
