package io.adn.sdk.publisher

/**
 * Configuration options for a native ad's media composable.
 */
data class AdnNativeMediaOptions(
    val muteState: AdnMediaMute = AdnMediaMute.Default,
    val playbackVisibilityThreshold: Float? = null,
    val scaleMode: AdnMediaScaleMode = AdnMediaScaleMode.Zoom,
    val playerEngine: AdnNativePlayerEngine = AdnNativePlayerEngine.Default
)
