/*
 * Holds fullscreen ad display flags; orientation stays null unless it is given.
 */
package io.adn.sdk.internal.domain.model.ad

data class FullscreenAdConfig(
    val keepScreenOn: Boolean,
    val adRestoreEnabled: Boolean,
    val orientation: AdOrientation? = null
)
