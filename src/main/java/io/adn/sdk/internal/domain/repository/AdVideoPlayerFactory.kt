package io.adn.sdk.internal.domain.repository

import io.adn.sdk.internal.domain.model.ad.PlaybackProgress
import io.adn.sdk.internal.domain.model.ad.PlayerSource
import io.adn.sdk.internal.domain.model.ui.VideoState
import io.adn.sdk.publisher.AdnMediaScaleMode

/**
 * Factory for creating and managing ad video players.
 * Abstraction over the video player library.
 */
internal interface AdVideoPlayerFactory {
    /**
     * Creates and configures a video player for the given source.
     *
     * @param source The video source
     * @param initialPlaybackPosition Starting position in milliseconds
     * @param initialMuteState Whether to start muted
     * @param initialPlaybackState Whether to auto-play
     * @param loopPlayback Whether to loop the video
     * @param scaleMode The scale mode to apply to the video display
     * @param useTextureSurface Whether to render video via a texture surface
     * @param onFirstFrameRendered Callback for the first rendered frame
     * @param onProgressChanged Callback for playback progress updates
     * @param onPlayerStateChanged Callback for player state changes
     * @param onBufferingUpdate Callback for buffering updates
     * @param onError Callback for player errors
     */
    fun createVideoPlayer(
        source: PlayerSource,
        initialPlaybackPosition: Long,
        initialMuteState: Boolean,
        initialPlaybackState: Boolean,
        loopPlayback: Boolean,
        scaleMode: AdnMediaScaleMode,
        useTextureSurface: Boolean = false,
        onFirstFrameRendered: () -> Unit,
        onPlayerStateChanged: (VideoState) -> Unit,
        onBufferingUpdate: (Double) -> Unit,
        onProgressChanged: (PlaybackProgress) -> Unit,
        onError: (String) -> Unit,
    ): AdVideoPlayer
}
