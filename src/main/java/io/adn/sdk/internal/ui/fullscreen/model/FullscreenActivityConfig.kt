/*
 * Bundles fullscreen display flags, with an orientation that may be absent.
 */
package io.adn.sdk.internal.ui.fullscreen.model

data class FullscreenActivityConfig(
    val orientation: Int?,
    val keepScreenOn: Boolean,
    val adRestoreEnabled: Boolean,
)
