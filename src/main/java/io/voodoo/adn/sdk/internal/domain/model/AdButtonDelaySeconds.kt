/*
 * Pairs each delay option's key with its seconds, from 5 to 30.
 */
package io.voodoo.adn.sdk.internal.domain.model

enum class AdButtonDelaySeconds(val key: Int, val value: Int) {
    DELAY_5(0, 5),
    DELAY_10(1, 10),
    DELAY_15(2, 15),
    DELAY_25(3, 25),
    DELAY_30(4, 30),
}
