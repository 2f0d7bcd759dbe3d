/*
 * Builds an AdVideoPlayer by packing the creation arguments into an AdVideoPlayerConfig and
 * passing it, with the shared player and view factories, to AdExoPlayerImpl. Each call gets its
 * own ProgressTracker. A buffering tracker is attached only when the source is streamed.
 */
package io.adn.sdk.internal.data.repository.player

import io.adn.sdk.internal.domain.model.ad.PlaybackProgress
import io.adn.sdk.internal.domain.model.ad.PlayerSource
import io.adn.sdk.internal.domain.model.ui.VideoState
import io.adn.sdk.internal.domain.repository.AdVideoPlayer
import io.adn.sdk.internal.domain.repository.AdVideoPlayerFactory
import io.adn.sdk.publisher.AdnMediaScaleMode

internal class AdVideoPlayerFactoryImpl(
    private val playerFactory: PlayerFactory,
    private val playerViewFactory: PlayerViewFactory,
) : AdVideoPlayerFactory {
    override fun createVideoPlayer(
        source: PlayerSource,
        initialPlaybackPosition: Long,
        initialMuteState: Boolean,
        initialPlaybackState: Boolean,
        loopPlayback: Boolean,
        scaleMode: AdnMediaScaleMode,
        useTextureSurface: Boolean,
        onFirstFrameRendered: () -> Unit,
        onPlayerStateChanged: (VideoState) -> Unit,
        onBufferingUpdate: (Double) -> Unit,
        onProgressChanged: (PlaybackProgress) -> Unit,
        onError: (String) -> Unit
    ): AdVideoPlayer {
        // onBufferingUpdate and onProgressChanged are not stored in the config. They reach the
        // player only through the trackers built below.
        val config = AdVideoPlayerConfig(
            source = source,
            initialPlaybackPosition = initialPlaybackPosition,
            initialMuteState = initialMuteState,
            initialPlaybackState = initialPlaybackState,
            loopPlayback = loopPlayback,
            scaleMode = scaleMode,
            useTextureSurface = useTextureSurface,
            onFirstFrameRendered = onFirstFrameRendered,
            onPlayerStateChanged = onPlayerStateChanged,
            onError = onError,
        )
        // A Streaming source gets a new PlayerBufferingTracker wrapping onBufferingUpdate, and a
        // Local source gets null, so local playback never reports buffering. Creating the tracker
        // per call keeps each player's bufferingReported flag separate.
        return AdExoPlayerImpl(
            config,
            playerFactory = playerFactory,
            playerViewFactory = playerViewFactory,
            progressTracker = ProgressTracker(onProgressChanged),
            bufferingTracker = when (source) {
                is PlayerSource.Streaming -> PlayerBufferingTracker(onBufferingUpdate)
                is PlayerSource.Local -> null
            }
        )
    }
}
