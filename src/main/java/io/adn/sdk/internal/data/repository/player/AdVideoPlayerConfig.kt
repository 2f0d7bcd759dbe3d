package io.adn.sdk.internal.data.repository.player

import io.adn.sdk.internal.domain.model.ad.PlayerSource
import io.adn.sdk.internal.domain.model.ui.VideoState
import io.adn.sdk.publisher.AdnMediaScaleMode

/**
 * Configuration class for ad player construction.
 */
data class AdVideoPlayerConfig(
    val source: PlayerSource,
    val initialPlaybackPosition: Long,
    val initialMuteState: Boolean,
    val initialPlaybackState: Boolean,
    val loopPlayback: Boolean,
    val scaleMode: AdnMediaScaleMode,
    val useTextureSurface: Boolean,
    val onFirstFrameRendered: () -> Unit,
    val onPlayerStateChanged: (VideoState) -> Unit,
    val onError: (String) -> Unit,
)
