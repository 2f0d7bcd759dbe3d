/*
 * Keeps one FrameLayout per placement id and moves banner views into it, running every public call
 * as a block passed to uiExecutor. displayBanner reuses a container stored by registerContainer,
 * or else creates one added over the activity's content. It then sets that container's gravity
 * from the config, unless the container is a PrivonorBannerLayout, and swaps in the new view.
 * hideBanner and showBanner act only on a container that already exists. destroyBanner empties the
 * container and forgets the id, so the next display builds a fresh layout.
 */
package io.privonor.wave

import android.app.Activity
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import io.privonor.wave.sdk.PrivonorBannerConfig
import io.privonor.wave.sdk.banner.PrivonorBannerPosition
import io.privonor.wave.sdk.banner.PrivonorBannerSize
import io.privonor.wave.sdk.banner.ui.PrivonorBannerLayout
import io.privonor.wave.threading.uiExecutor
import kotlin.math.min

internal class BannerContainerManager {
    /**
     * Insertion-ordered map, read and written here only inside uiExecutor blocks.
     */
    private val layouts = linkedMapOf<String, FrameLayout>()

    fun destroyBanner(placementId: String) {
        uiExecutor {
            layouts.remove(placementId)?.let { container ->
                container.removeAllViews()
                container.setGone()
            }
        }
    }

    fun hideBanner(placementId: String) {
        uiExecutor {
            layouts[placementId]?.setInvisible()
        }
    }

    fun showBanner(placementId: String) {
        uiExecutor {
            layouts[placementId]?.setVisible()
        }
    }

    fun displayBanner(
        placementId: String,
        activity: Activity,
        view: View,
        config: PrivonorBannerConfig
    ) {
        uiExecutor {
            val layout: FrameLayout =
                layouts[placementId]
                    ?: run {
                        createLayout(activity).also { layout -> layouts[placementId] = layout }
                    }

            // A registered PrivonorBannerLayout keeps its own layout params; only layouts made by
            // createLayout take gravity from the config.
            if (layout !is PrivonorBannerLayout) {
                layout.layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    gravityOf(config.bannerPosition)
                )
            }

            // Clears any earlier banner so the container holds just this view.
            layout.removeAllViews()
            embedView(
                view = view,
                layout = layout,
                size = config.bannerSize
            )
        }
    }

    /**
     * The view is detached from any current parent first, since addView rejects a child that
     * already has one. Its width is the smaller of the configured width and screenRectF().width()
     * before dpToPx; for example, 728 against 411 gives 411.
     */
    private fun embedView(
        view: View,
        layout: FrameLayout,
        size: PrivonorBannerSize
    ) {
        (view.parent as? ViewGroup)?.removeView(view)

        layout.addView(
            view,
            FrameLayout.LayoutParams(
                min(size.width.toFloat(), screenRectF().width()).dpToPx(),
                size.height.toFloat().dpToPx(),
                Gravity.CENTER_HORIZONTAL
            )
        )
        layout.setVisible()
        view.setVisible()
    }

    fun registerContainer(placementId: String, container: PrivonorBannerLayout) {
        uiExecutor {
            // An id that is already present keeps its existing container, so a second registration
            // is ignored.
            if (placementId !in layouts) {
                layouts[placementId] = container
            }
        }
    }

    private fun createLayout(host: Activity): FrameLayout {
        val layout = FrameLayout(host)
        layout.setBackgroundColor(Color.TRANSPARENT)
        // Added with wrap-content size and no gravity; displayBanner replaces these params.
        host.addContentView(layout, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT)
        )
        return layout
    }

    /**
     * Both positions are also centered horizontally.
     */
    private fun gravityOf(position: PrivonorBannerPosition) =
        when (position) {
            PrivonorBannerPosition.TOP -> Gravity.TOP or Gravity.CENTER_HORIZONTAL
            PrivonorBannerPosition.BOTTOM -> Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        }
}
