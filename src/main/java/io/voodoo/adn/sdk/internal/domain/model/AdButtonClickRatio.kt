/*
 * Pairs each click-ratio option's integer key with its fraction, 0.5 to 1.
 */
package io.voodoo.adn.sdk.internal.domain.model

enum class AdButtonClickRatio(val key: Int, val value: Float) {
    PERCENT_50(0, 0.5f),
    PERCENT_75(1, 0.75f),
    PERCENT_100(2, 1f),
}
