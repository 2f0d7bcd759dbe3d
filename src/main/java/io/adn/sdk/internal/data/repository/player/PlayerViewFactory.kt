package io.adn.sdk.internal.data.repository.player

import android.content.Context
import android.view.LayoutInflater
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.StyledPlayerView
import io.adn.sdk.R
import io.adn.sdk.publisher.AdnMediaScaleMode

/**
 * Creates and configures StyledPlayerView instances for video rendering.
 */
class PlayerViewFactory(private val context: Context) {

    /**
     * Creates a StyledPlayerView with the given configuration.
     *
     * @param exoPlayer The ExoPlayer instance to bind to the view
     * @param scaleMode How the video should be scaled within the view
     * @param useTextureSurface Whether to inflate the video layout instead of creating a default StyledPlayerView
     */
    fun create(
        exoPlayer: ExoPlayer?,
        scaleMode: AdnMediaScaleMode,
        useTextureSurface: Boolean = false
    ): StyledPlayerView {
        // The inflated root is cast directly, so it must be a StyledPlayerView or this throws
        // ClassCastException. A null parent means layout params come from the caller.
        val styledPlayerView = if (useTextureSurface) {
            LayoutInflater.from(context).inflate(R.layout.adn__view_video, null) as StyledPlayerView
        } else {
            StyledPlayerView(context)
        }

        return styledPlayerView.apply {
            // No controls are shown. exoPlayer may be null, leaving the view without a player
            // until one is assigned.
            useController = false
            player = exoPlayer
            resizeMode = scaleMode.toExoResizeMode()
        }
    }

    /**
     * Converts ADN scale mode to Exo Player resize mode constant.
     */
    private fun AdnMediaScaleMode.toExoResizeMode(): Int = when (this) {
        AdnMediaScaleMode.Fit -> AspectRatioFrameLayout.RESIZE_MODE_FIT
        AdnMediaScaleMode.Zoom -> AspectRatioFrameLayout.RESIZE_MODE_ZOOM
    }
}
