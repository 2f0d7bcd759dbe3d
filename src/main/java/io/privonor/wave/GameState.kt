/*
 * Keeps video player settings, read from shared preferences at construction (a default instance if
 * none is stored), and builds a VideoConfig from them on demand. fetchRemoteSettings registers one
 * config listener. Each config it receives is persisted and then replaces the in-memory settings,
 * so later getVideoConfig calls reflect it.
 */
package io.privonor.wave

import io.privonor.wave.api.config.service.v1.Config
import io.privonor.wave.api.config.service.v1.VideoPlayerSettings
import io.privonor.wave.dsp.domain.fullscreen.vast.VideoConfig
import io.privonor.wave.utils.media.JPlayer

internal class GameState(
    private val waveLifecycle: AdEventBus,
    private val sharedPrefRepository: SharedPrefsCache,
) {
    /**
     * Set on the first fetchRemoteSettings call, so later calls add no second listener.
     */
    private var subscribed = false

    private val videoConfig: VideoConfig = VideoConfig()

    private var settings: VideoPlayerSettings = sharedPrefRepository.getObject(
        Companion.VIDEO_CONFIG_KEY,
        VideoPlayerSettings::class.java,
        defaultValue = VideoPlayerSettings(),
    )!!

    fun fetchRemoteSettings() {
        if (subscribed) {
            return
        }
        subscribed = true
        waveLifecycle.addConfigListener { config: Config? ->
            // Keeps the stored settings when the remote config carries none
            val remoteSettings = config?.video_player_settings ?: settings
            saveSettings(remoteSettings)
        }
    }

    fun getVideoConfig(): VideoConfig {
        return toVideoConfig(settings)
    }

    /**
     * Null settings fields fall back to the values of a default VideoConfig, and the player type
     * is always VideoView.
     */
    private fun toVideoConfig(it: VideoPlayerSettings) = VideoConfig(
        useUrlAsFallbackPlayingMethod = it.streaming_fallback ?: videoConfig.useUrlAsFallbackPlayingMethod,
        checkCacheValidity = it.check_cache_validity ?: videoConfig.checkCacheValidity,
        cacheVideos = it.should_cache ?: videoConfig.cacheVideos,
        playerType = JPlayer.PlayerType.VideoView,
    )

    private fun saveSettings(remoteSettings: VideoPlayerSettings) {
        // Writes to preferences before the in-memory swap, so the next construction reads the
        // latest settings.
        sharedPrefRepository.putObject(Companion.VIDEO_CONFIG_KEY, remoteSettings, VideoPlayerSettings::class.java)
        settings = remoteSettings
    }

    companion object {
        private const val VIDEO_CONFIG_KEY = "video_config"
    }
}
