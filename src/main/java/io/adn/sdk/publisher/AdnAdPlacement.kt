package io.adn.sdk.publisher

enum class AdnAdPlacement(val value: String) {
    INTERSTITIAL("interstitial"),
    REWARDED("rewarded"),
    NATIVE("native"),
}
