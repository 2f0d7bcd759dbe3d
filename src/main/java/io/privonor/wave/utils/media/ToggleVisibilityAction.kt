/*
 * Hides a view, then brings the container's content frame to the front if it is ready, or makes
 * its shutter invisible otherwise.
 */
package io.privonor.wave.utils.media

import android.view.View

internal class ToggleVisibilityAction(private val view: View, private val container: VideoPlayerView2.PlayerContainer) : () -> Unit {
    override fun invoke() {
        hideView()
    }

    fun hideView() {
        view.visibility = View.GONE
        if (container.ready) {
            container.contentFrame.bringToFront()
        } else {
            container.shutterView.visibility = View.INVISIBLE
        }
    }
}
