/*
 * Sets a view's bottom padding to its initial bottom padding plus the navigation-bar inset, so 8
 * plus 48 gives 56. Starting from the initial value stops repeated inset passes from stacking.
 */
package io.privonor.wave

import android.graphics.Rect
import android.view.View
import androidx.core.view.WindowInsetsCompat

internal object NavBarPaddingAction {

    fun applyNavBarBottomPadding(view: View, insets: WindowInsetsCompat, initialPadding: Rect) {
        val navInset = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
        view.setPadding(
            view.paddingLeft,
            view.paddingTop,
            view.paddingRight,
            initialPadding.bottom + navInset
        )
    }
}
