/*
 * Holds the settings for a native-ad video player, with two values derived from its fields.
 */
package io.adn.sdk.internal.ui.nativead.state

import io.adn.sdk.internal.domain.model.ad.PlayerSource
import io.adn.sdk.publisher.AdnMediaScaleMode
import io.adn.sdk.publisher.AdnNativePlayerEngine

internal data class NativeAdVideoUiState(
    val uuid: String,
    val filePath: String?,
    val videoUrl: String? = null,
    val showMute: Boolean = true,
    val isMuted: Boolean,
    val playAutomatically: Boolean = false,
    val playerEngine: AdnNativePlayerEngine = AdnNativePlayerEngine.Default,
    val scaleMode: AdnMediaScaleMode = AdnMediaScaleMode.Zoom,
    val useExoPlayer: Boolean = false,
    var playbackPosition: Long = 0L
) {
    /**
     * This is rebuilt on every read, so it follows the current filePath and videoUrl.
     */
    val playerSource: PlayerSource? get() = PlayerSource.build(filePath, videoUrl)
    /**
     * The Default engine always releases on dispose. An Exo engine releases only when it does not
     * use a shared player.
     */
    val releaseOnDispose: Boolean
        get() = when (playerEngine) {
            AdnNativePlayerEngine.Default -> true
            is AdnNativePlayerEngine.Exo -> !playerEngine.useSharedPlayer
        }
}
