/*
 * Adds, removes and tears down child views, measures how much of a view shows on screen, and loads
 * an image file into an ImageView. The add and detach helpers do nothing when the container or
 * view is null, and they return any thrown exception as a failed Result instead of throwing.
 */
package io.adn.sdk.internal.ui.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.compose.ui.platform.ComposeView
import io.adn.sdk.internal.common.model.Destroyable
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal fun View.detachFromParent() = runCatching {
    val parentViewGroup = this.parent as? ViewGroup
    parentViewGroup?.removeView(this)
}

internal fun ViewGroup?.detachView(view: View?): Result<Unit> = runCatching {
    if (view != null) this?.removeView(view)
}

internal fun ViewGroup?.addView(
    view: View?, 
    index: Int, 
    width: Int, 
    height: Int
): Result<Unit> = runCatching {
    if (view != null) this?.addView(
        view, 
        index, 
        ViewGroup.LayoutParams(width, height)
    )
}

internal fun ViewGroup?.addViewWithMatchParent(view: View?): Result<Unit> = runCatching {
    if (view != null) this?.addView(
        view,
        ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    )
}

/**
 * Returns the fraction of the view that is visible on screen.
 * Includes visibility state, alpha cutoff, and screen bounds intersection.
 *
 * @return 0.0 to 1.0 representing the visible fraction.
 */
fun View.getVisiblePercent(): Float? {
    if (!this.isShown) return 0.0f
    if (this.alpha == 0.0f) return 0.0f
    
    // Check if view is within window bounds
    if (!isWithinWindowBounds()) return 0.0f

    val rect = Rect()
    val isGlobalVisible = this.getGlobalVisibleRect(rect)
    if (!isGlobalVisible) return 0.0f

    // The fraction is the visible area over the full area; for example, a 200×100 view with a
    // 200×50 visible rect gives 10000/20000 = 0.5.
    val viewArea = (this.width * this.height).toFloat()
    if (viewArea == 0.0f) return 0.0f

    val visibleArea = rect.width() * rect.height()
    return (visibleArea.toFloat() / viewArea)
    
}
/**
 * Checks if the view intersects with the parent's bounds (approximating window bounds).
 */
private fun View.isWithinWindowBounds(): Boolean {
    // A view with no parent, or whose parent is not a View, counts as off screen, so its visible
    // fraction is 0.
    val parentView = this.parent as? View ?: return false
    
    val parentRect = Rect()
    parentView.getGlobalVisibleRect(parentRect)
    
    val viewRect = Rect()
    this.getGlobalVisibleRect(viewRect)

    return Rect.intersects(viewRect, parentRect)
}

@Suppress("TooGenericExceptionCaught")
suspend fun ImageView.setImageFile(file: File?): Boolean {
    try {
        // Clears the old image first, so a null file or a failed decode leaves the view empty.
        setImageBitmap(null)

        var bitmap: Bitmap? = null
        file?.let {
            withContext(Dispatchers.IO) {
                // Decoding runs on the IO dispatcher; if the file cannot be decoded, the bitmap
                // stays null and the method returns false.
                bitmap = BitmapFactory.decodeFile(it.absolutePath)
            }
            bitmap?.let(::setImageBitmap)
        }

        return bitmap != null
    } catch (e: Throwable) {
        return false
    }
}

internal fun ViewGroup.destroyAndClearViews() {
    // ComposeView children have their composition disposed and Destroyable children are destroyed
    // before removal; other children are only removed.
    for (i in 0 until childCount) {
        when (val child = getChildAt(i)) {
            is ComposeView -> child.disposeComposition()
            is Destroyable -> child.destroy()
        }
    }
    removeAllViews()
}

internal val ViewGroup.isEmpty get() = childCount == 0
