package io.adn.sdk.publisher

/**
 * A configuration sealed interface for the initial mute state of media players
 * within a native ad.
 */
sealed interface AdnMediaMute {
    /**
     * The mute state is determined by the SDK's global settings.
     * This will respect the `AdnSdk.setAdsMuted()` value.
     */
    data object Default : AdnMediaMute

    /**
     * Sets a custom mute state for this specific ad, overriding global settings.
     * @param isMuted Set to `true` to start muted, `false` to start with sound.
     */
    data class Custom(val isMuted: Boolean) : AdnMediaMute
}
