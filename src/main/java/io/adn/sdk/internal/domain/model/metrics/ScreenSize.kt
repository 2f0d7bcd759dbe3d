/*
 * Pairs a display's width and height in both pixels and dp.
 */
package io.adn.sdk.internal.domain.model.metrics

internal data class ScreenSize(
    val widthPixels: Int,
    val heightPixels: Int,
    val widthDp: Int,
    val heightDp: Int
)
