/*
 * Pads a view's top by its initial top padding plus the status-bar inset, and its bottom by its
 * initial bottom padding plus the navigation-bar inset. Left and right stay as they are. Building
 * from the initial values keeps repeated passes from stacking.
 */
package io.privonor.wave

import android.graphics.Rect
import android.view.View
import androidx.core.view.WindowInsetsCompat

internal object StatusAndNavPaddingAction {

    fun applyStatusAndNavPadding(view: View, insets: WindowInsetsCompat, initialPadding: Rect) {
        val statusBarInset = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
        val navBarInset = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
        view.setPadding(
            view.paddingLeft,
            initialPadding.top + statusBarInset,
            view.paddingRight,
            initialPadding.bottom + navBarInset
        )
    }
}
