/*
 * Each placement has a lowercase value and a separate tracking label.
 */
package io.voodoo.adn.sdk.internal.domain.model

enum class AdPlacement(val value: String, val trackingValue: String) {
    INTERSTITIAL("interstitial", "Fullscreen"),
    REWARDED("rewarded", "Rewarded Video"),
    BANNER("banner", "Banner")
}
