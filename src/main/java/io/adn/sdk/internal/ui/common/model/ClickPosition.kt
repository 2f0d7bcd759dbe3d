package io.adn.sdk.internal.ui.common.model

/** Where on the ad the user tapped, in pixels. */
data class ClickPosition(val x: Int, val y: Int)
