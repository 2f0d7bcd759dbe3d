/*
 * Holds video playback settings. When a JSON key is absent, VideoConfigJsonAdapter uses these
 * constructor defaults in its place.
 */
package io.privonor.wave.dsp.domain.fullscreen.vast

import io.privonor.wave.AdapterGeneration
import io.privonor.wave.utils.media.JPlayer

@AdapterGeneration
data class VideoConfig(val useUrlAsFallbackPlayingMethod: Boolean = true, val checkCacheValidity: Boolean = false, val cacheVideos: Boolean = true, val playerType: JPlayer.PlayerType = JPlayer.PlayerType.VideoView, val playbackTimeout: Long? = null)
