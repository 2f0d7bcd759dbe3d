package io.adn.sdk.publisher

/**
 * Exo() with no arguments uses a new, non-shared player instance, with useTextureSurface false.
 */
sealed interface AdnNativePlayerEngine {
    data object Default : AdnNativePlayerEngine

    /**
     * Use ExoPlayer.
     * @param useSharedPlayer If true, the ad will use the global shared player instance. If false, a new instance is used.
     */
    data class Exo(
        val useSharedPlayer: Boolean = false,
        val useTextureSurface: Boolean = false
    ) : AdnNativePlayerEngine
}
